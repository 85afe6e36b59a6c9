// The native-ad manager's part that the engine's deferred actions use: the ad states by ad unit, and placing an ad's element.
package app.nativead;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import app.capture.NativeUiEngine;

public class NativeAdManager {
    /** NativeAdState by ad unit id. */
    public final LinkedHashMap states = new LinkedHashMap();

    /**
     * Applies the page's placement to the ad shown for the element: through its engine when it
     * is projected, otherwise it waits as the state's deferred placement.
     */
    public void updatePlacement(String elementId, JSONObject placement, boolean fromPage) {
        for (Object value : states.values()) {
            NativeAdState state = (NativeAdState) value;
            if (!elementId.equals(state.feedId)) continue;
            if (state.projection != null) {
                NativeUiEngine.applyPlacement(state.projection, placement, null, null);
            } else {
                state.deferredPlacement = placement;
            }
        }
    }
}
