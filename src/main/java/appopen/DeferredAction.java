/*
 * Implements no-argument actions chosen by kind over up to four captured values. Kind 0 runs after
 * AppOpenLoadCallback has cached a loaded ad and kind 1 follows a dismissed ad; both update the
 * AdStateRegistry, emit an event and settle the plugin call. Kinds 2 and 3 act on a native ad feed
 * only while the captured NativeAdState is still the one registered under its feed key, and any
 * other kind hands its four values to SnapshotManager.failWithEmpty.
 */
package appopen;

import app.capture.CaptureSession;
import app.capture.SnapshotManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;



import imaging.Snapshot;

import java.util.LinkedHashMap;
import java.util.Map;

import app.nativead.NativeAdManager;
import app.nativead.NativeAdState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import plugin.EventEmitter;

import kotlin.jvm.internal.TypeIntrinsics;

/** No-argument actions over up to four captured values, selected by kind. */
public final class DeferredAction implements Function0 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The general constructor takes kind last; what first to fourth hold depends entirely on kind,
     * as the casts in invoke show.
     */
    public DeferredAction(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind; this.first = first; this.second = second; this.third = third; this.fourth = fourth;
    }

    /**
     * Builds kind 2; second is the feed key and fourth the element id, which differs from the
     * argument order.
     */
    public DeferredAction(NativeAdState first, NativeAdManager third, String second, String fourth) {
        this.kind = 2; this.first = first; this.third = third; this.second = second; this.fourth = fourth;
    }

    @Override
    public Object invoke() {
        switch (kind) {
        case 0: {
            // Marks the loaded unit as current and resolves the load call.
            AdStateRegistry adsRegistry = (AdStateRegistry) first;
            String adUnitId = (String) second;
            EventEmitter analyticsEmitter = (EventEmitter) third;
            PluginCall call = (PluginCall) fourth;
            // The current unit is recorded before the event and the resolve, so listeners and the
            // caller already see it as current.
            adsRegistry.currentAdUnitId = adUnitId;
            JSObject data = new JSObject();
            data.put("adUnitId", adUnitId);
            analyticsEmitter.emit("appOpenAdLoaded", data);
            call.resolve(data);
            return kotlin.Unit.INSTANCE;
        }
        case 1: {
            AdStateRegistry adsRegistry = (AdStateRegistry) first;
            String adUnitId = (String) second;
            EventEmitter analyticsEmitter = (EventEmitter) third;
            PluginCall call = (PluginCall) fourth;
            // Drop the closed ad; if it was current, fall back to the last still available one.
            LinkedHashMap adStates = adsRegistry.adStates;
            TypeIntrinsics.asMutableMap(adStates);
            // Removing first keeps the closed unit out of the fallback scan below.
            adStates.remove(adUnitId);
            // When another unit was current it stays current and no scan runs.
            if (Intrinsics.areEqual(adsRegistry.currentAdUnitId, adUnitId)) {
                Iterable entries = adsRegistry.adStates.entrySet();
                Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
                Object lastAvailable = null;
                // The scan runs in the map's insertion order and keeps overwriting, so the last
                // available unit wins: with A available, B expired and C available, C becomes
                // current; with none available, current becomes null.
                for (Object entry : entries) {
                    if (((AdLoadState) ((Map.Entry) entry).getValue()).isAdAvailable()) {
                        lastAvailable = entry;
                    }
                }
                Map.Entry nextEntry = (Map.Entry) lastAvailable;
                adsRegistry.currentAdUnitId = nextEntry != null ? (String) nextEntry.getKey() : null;
            }

            analyticsEmitter.emit("appOpenAdClosed", new JSObject());
            call.resolve();
            return kotlin.Unit.INSTANCE;
        }
        case 2: {
            NativeAdState state = (NativeAdState) first;
            NativeAdManager manager = (NativeAdManager) third;
            String feedKey = (String) second;
            String elementId = (String) fourth;
            JSONObject deferred = state.deferredPlacement;
            // The deferred placement is cleared before the check, so it is consumed at most once
            // and is dropped when the state has been replaced.
            state.deferredPlacement = null;
            // Reference equality: applies only if this exact state is still the one registered for
            // the feed key.
            if (manager.states.get(feedKey) == state && deferred != null) {
                manager.updatePlacement(elementId, deferred, false);
            }
            return kotlin.Unit.INSTANCE;
        }
        case 3: {
            NativeAdManager manager = (NativeAdManager) first;
            String feedKey = (String) second;
            NativeAdState state = (NativeAdState) third;
            Snapshot snapshot = (Snapshot) fourth;
            // Returns null when a different state, or none, now sits under the feed key.
            return manager.states.get(feedKey) != state ? null : snapshot;
        }
        default:
            // Any kind outside 0 to 3 lands here, passing the four values in stored order.
            SnapshotManager.failWithEmpty(
                (Ref.BooleanRef) first, (CaptureSession) second,
                (SnapshotManager) third, (ResultHandler) fourth);
            return kotlin.Unit.INSTANCE;
        }
    }
}
