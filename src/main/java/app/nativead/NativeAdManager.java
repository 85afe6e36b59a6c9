// The native-ad manager: the loads out and the ads shown by feed key, and placing, reporting and
// removing them.
package app.nativead;

import android.view.ViewGroup;

import ads.NativeAdLoader;

import com.getcapacitor.JSObject;
import com.getcapacitor.community.admob.AdMobHost;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.capture.NativeUiEngine;
import lambdas.CallAction;
import plugin.EventEmitter;

/**
 * Keeps two insertion-ordered maps keyed by feedKey: handleRequest fills pendingLoads, removeAd
 * drains states, and updatePlacement scans states by feedId rather than by key.
 */
public class NativeAdManager {
    /** NativeAdState by feed key. */
    public final LinkedHashMap states = new LinkedHashMap();
    /** PendingLoad by feed key while its load is out. */
    public final LinkedHashMap pendingLoads = new LinkedHashMap();
    /** Set while a snapshot is being encoded: one at a time. */
    public final AtomicBoolean encoding = new AtomicBoolean();
    /** The plugin's host reference: the ads go beside its bridge's WebView. */
    public AdMobHost pluginHost;
    public ContextProvider contextProvider;
    public PlacementPolicy policy;
    /**
     * emit forwards to this without a null check, so it must be set before any event is emitted.
     */
    public EventEmitter emitter;

    public interface ContextProvider {
        /** The Context the ad views are made with. */
        Object get();
    }

    public interface PlacementPolicy {
        /** Whether the page still shows the feed's placement. */
        boolean isPlacementShown(String feedId, String placementId);
    }

    /**
     * For example, feedKey("feed1", "unitA") gives "feed1:unitA", so the same feed gets a separate
     * entry for each ad unit.
     */
    public static String feedKey(String feedId, String adUnitId) {
        return feedId + ":" + adUnitId;
    }

    /**
     * Holds the fields every event shares; callers add their own, as NativePaidEventHandler adds
     * feedId and the revenue fields.
     */
    public static JSObject payload(String adUnitId, String requestId, String sessionId) {
        JSObject payload = new JSObject();
        payload.put("adUnitId", adUnitId);
        payload.put("requestId", requestId);
        payload.put("sessionId", sessionId);
        return payload;
    }

    public void emit(String eventName, JSObject data) {
        emitter.emit(eventName, data);
    }

    /** Drops the ad under the key: its projection closed, its container detached, the ad destroyed. */
    public void removeAd(String key) {
        // The entry is removed before teardown, so a second call for the same key returns at the
        // null check. Handlers that compare states.get(key) with their own state also stop acting
        // on this ad.
        NativeAdState state = (NativeAdState) states.remove(key);
        if (state == null) return;
        // The projection is closed before its container is detached and the ad is destroyed.
        if (state.projection != null) state.projection.close();
        if (state.clippingContainer.getParent() != null) {
            ((ViewGroup) state.clippingContainer.getParent()).removeView(state.clippingContainer);
        }
        state.nativeAd.destroy();
    }

    /**
     * Loads a native ad for the page's request {feedId, adUnitId, requestId, sessionId, size, style}:
     * it replaces the feed's load still out, and NativeAdLoadListener renders it and settles the call.
     */
    public void handleRequest(JSObject data, CallAction action) {
        String feedId = data.optString("feedId");
        String adUnitId = data.optString("adUnitId");
        String key = feedKey(feedId, adUnitId);
        // The key leaves out requestId and sessionId, so a newer request for the same feed and
        // unit overwrites the older PendingLoad in the map.
        PendingLoad pending = new PendingLoad(action.call, feedId);
        pendingLoads.put(key, pending);
        // The size falls back to "medium" when the request omits it.
        NativeAdLoader.load(adUnitId, new NativeAdLoadListener(this, feedId, key, pending, new AtomicBoolean(), adUnitId,
                data.optString("requestId"), data.optString("sessionId"), data.optString("size", "medium"),
                data.getJSObject("style")));
    }

    /**
     * Only the map entry is dropped; this method does not call the loader.
     */
    public void cancelPending(String key) {
        pendingLoads.remove(key);
    }

    /**
     * Applies the page's placement to the ad shown for the element: through its engine when it
     * is projected, otherwise it waits as the state's deferred placement.
     */
    public void updatePlacement(String elementId, JSONObject placement, boolean fromPage) {
        // Every state is scanned because elementId is matched against feedId, so each ad unit
        // shown for that feed receives the placement.
        for (Object value : states.values()) {
            NativeAdState state = (NativeAdState) value;
            if (!elementId.equals(state.feedId)) continue;
            if (state.projection != null) {
                NativeUiEngine.applyPlacement(state.projection, placement, null, null);
            } else {
                // Only the latest placement is kept while no projection exists.
                state.deferredPlacement = placement;
            }
        }
    }
}
