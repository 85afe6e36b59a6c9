// Stand-in for a renamed merged lambda of the ads plugin (lambdas.CallAction): the call a native-ad
// request settles.
package lambdas;

import com.getcapacitor.PluginCall;

public class CallAction {
    public final PluginCall call;

    public CallAction(int kind, PluginCall call) {
        this.call = call;
    }
}
