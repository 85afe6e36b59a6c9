/*
 * Implements one-argument handlers chosen by kind. Kind 0 handles app open show failure: it drops
 * the unit from the registry, picks a new current unit when needed, emits appOpenAdFailedToShow
 * and rejects the plugin call. Any other kind indexes a page capture result: it records web scales
 * and anchor rectangles under the result's token in the NativeUiEngine, frees that token's
 * captured bitmaps in view mode, and finally passes the result on to a VisibilityCallback.
 */
package appopen;

import ads.ErrorInfo;

import android.graphics.RectF;

import app.capture.AnchorPair;
import app.capture.CaptureMode;
import app.capture.CapturePart;
import app.capture.CaptureRegion;
import app.capture.NativeUiEngine;
import app.capture.SnapshotManager;

import com.getcapacitor.PluginCall;


import events.AdErrorEvent;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.nativead.VisibilityCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.EventEmitter;

import kotlin.jvm.internal.TypeIntrinsics;

/** One-argument handlers: app open show failure, and indexing of captured page parts. */
public final class ResultHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ResultHandler(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind; this.first = first; this.second = second; this.third = third; this.fourth = fourth;
    }

    @Override
    public Object invoke(Object arg) {
        try {
            switch (kind) {
            case 0: {
                // Drop the failed ad; if it was current, fall back to the last still available one.
                AdStateRegistry adsRegistry = (AdStateRegistry) first;
                String adUnitId = (String) second;
                EventEmitter analyticsEmitter = (EventEmitter) third;
                PluginCall call = (PluginCall) fourth;
                ErrorInfo error = (ErrorInfo) arg;
                LinkedHashMap adStates = adsRegistry.adStates;
                TypeIntrinsics.asMutableMap(adStates);
                // Same fallback as a dismissal: removing the unit first keeps it out of the scan,
                // and when it was current the last available unit in insertion order becomes
                // current, or null if none is available.
                adStates.remove(adUnitId);
                if (Intrinsics.areEqual(adsRegistry.currentAdUnitId, adUnitId)) {
                    Iterable entries = adsRegistry.adStates.entrySet();
                    Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
                    Object lastAvailable = null;
                    for (Object entry : entries) {
                        if (((AdLoadState) ((Map.Entry) entry).getValue()).isAdAvailable()) {
                            lastAvailable = entry;
                        }
                    }
                    Map.Entry nextEntry = (Map.Entry) lastAvailable;
                    adsRegistry.currentAdUnitId = nextEntry != null ? (String) nextEntry.getKey() : null;
                }

                // A null error or message falls back to the default text and a null error to code
                // -1; the same message goes to listeners and to the rejected call.
                String message = error != null && error.message != null ? error.message : "Failed to show App Open Ad";
                int code = error != null ? error.code : -1;
                analyticsEmitter.emit("appOpenAdFailedToShow", new AdErrorEvent(message, code));
                call.reject(message, null, null, null);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                VisibilityCallback onResult = (VisibilityCallback) first;
                NativeUiEngine engine = (NativeUiEngine) second;
                Map webScales = (LinkedHashMap) third;
                JSONObject options = (JSONObject) fourth;
                JSONObject result = (JSONObject) arg;
                Intrinsics.checkNotNullParameter(result, "result");
                String rawToken = result.optString("token");
                Intrinsics.checkNotNull(rawToken);
                // optString yields an empty string for a missing token, which becomes null and
                // skips all indexing; the result is still forwarded at the end.
                String token = rawToken.length() > 0 ? rawToken : null;
                if (token != null) {
                    // Web scales are stored before any part is parsed, so a malformed part that
                    // throws leaves them recorded without anchors.
                    engine.regions.put(token, webScales);
                    double viewportWidth = options.optDouble("viewportWidth");
                    // Scale maps page coordinates to image pixels: a 1080-pixel-wide web view with
                    // viewportWidth 360 gives 3. A missing viewportWidth yields NaN from
                    // optDouble, and then every coordinate is NaN.
                    float scale = (float) (engine.webView.getWidth() / viewportWidth);
                    JSONArray parts = result.optJSONArray("parts");
                    // Without parts an empty anchor map is still stored under the token.
                    if (parts == null) parts = new JSONArray();

                    Map anchors = new LinkedHashMap();
                    for (int i = 0, n = parts.length(); i < n; i++) {
                        JSONObject part = parts.getJSONObject(i);
                        // Part rectangle in image pixels: with scale 3, x 10, y 20, width 100 and
                        // height 50 give left 30, top 60, right 330 and bottom 210.
                        float partX = (float) part.getDouble("x") * scale;
                        float partY = (float) part.getDouble("y") * scale;
                        float partRight = partX + (float) part.getDouble("width") * scale;
                        float partBottom = partY + (float) part.getDouble("height") * scale;
                        RectF partImageRect = new RectF(partX, partY, partRight, partBottom);
                        JSONArray ids = part.getJSONArray("ids");
                        for (int j = 0, m = ids.length(); j < m; j++) {
                            String elementId = ids.getString(j);
                            // Only ids that have web scales get anchors; an id appearing in
                            // several parts keeps the anchor from the last one.
                            if (webScales.containsKey(elementId)) {
                                JSONObject bounds = part.getJSONObject("anchorBounds");
                                // Anchor bounds are relative to the part and are offset by its
                                // scaled origin: bounds x 5, y 5, width 20, height 10 in that part
                                // give 45, 75, 105, 105.
                                float left = partX + (float) bounds.getDouble("x") * scale;
                                float top = partY + (float) bounds.getDouble("y") * scale;
                                float boundsRight = partX + (float) (bounds.getDouble("x") + bounds.getDouble("width")) * scale;
                                float boundsBottom = partY + (float) (bounds.getDouble("y") + bounds.getDouble("height")) * scale;
                                RectF anchorBounds = new RectF(left, top, boundsRight, boundsBottom);
                                anchors.put(elementId, new AnchorPair(anchorBounds, partImageRect));
                            }
                        }
                    }
                    // Replaces any anchors stored earlier for this token.
                    engine.listeners.put(token, anchors);
                    // In view mode, free the bitmaps captured for this token.
                    if (engine.mode == CaptureMode.VIEW) {
                        SnapshotManager cache = engine.cache;
                        SnapshotManager.checkMainThread();
                        // Checked after listeners are updated, so this exception leaves the new
                        // anchors in place and skips onResult.
                        if (cache.handoffPixels != null) {
                            throw new IllegalStateException("Composited handoff pixels are still in use");
                        }
                        // Without a cached region for the token nothing is freed; each part's
                        // bitmap is recycled unless already recycled.
                        CaptureRegion region = (CaptureRegion) cache.entries.get(token);
                        if (region != null) {
                            ArrayList regionParts = region.parts;
                            int size = regionParts.size();
                            for (int i = 0; i < size; i++) {
                                CapturePart capturePart = (CapturePart) regionParts.get(i);
                                if (!capturePart.bitmap.isRecycled()) {
                                    capturePart.bitmap.recycle();
                                }
                            }
                        }
                    }
                }
                // Reached in every non-throwing case, whether or not a token was present.
                onResult.invoke(result);
                return kotlin.Unit.INSTANCE;
            }
            }
        } catch (Throwable thrown) {
            // A JSONException from getDouble, getJSONObject or getJSONArray on a missing key
            // leaves here unchanged through sneakyThrow, and onResult is then not called.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
