/*
 * Turns a boolean readiness result into settling a single PluginCall.
 */
package banner;

import com.getcapacitor.PluginCall;

import java.util.function.Consumer;

/** Settles a call that waits for the banner's parent view: resolved once it is ready, rejected if not. */
public final class BannerReadyCallback implements Consumer<Boolean> {
    public final PluginCall call;

    public BannerReadyCallback(PluginCall call) {
        this.call = call;
    }

    @Override
    public void accept(Boolean ready) {
        // ready is unboxed here, so a null Boolean throws a NullPointerException instead of
        // rejecting the call.
        if (ready) {
            call.resolve();
        } else {
            call.reject("Banner parent view is unavailable", null, null, null);
        }
    }
}
