// Stand-in for the ads plugin's consent-form dismissal listener (renamed consent.ConsentFormCallback): resolves the call when the form closed without an error, else rejects it with the error's code.
package consent;

import com.getcapacitor.PluginCall;

public final class ConsentFormCallback {
    private final PluginCall call;

    public ConsentFormCallback(PluginCall call) {
        this.call = call;
    }

    public void onDismissed(Integer errorCode) {
        if (errorCode == null) call.resolve();
        else call.reject("Consent form error", String.valueOf(errorCode));
    }
}
