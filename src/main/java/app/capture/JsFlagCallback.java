/*
 * WebView script callback that completes the owner's pending work with true, unless the script
 * returned the string true.
 */
package app.capture;

import android.webkit.ValueCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class JsFlagCallback implements ValueCallback {
    public final NativeUiEngine owner;
    public final Function1 expected;

    public JsFlagCallback(NativeUiEngine owner, Function1 expected) {
        this.owner = owner;
        this.expected = expected;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The identity check against expected drops a result meant for an earlier pending
        // callback.
        if (Intrinsics.areEqual((String) obj, "true") || this.owner.pendingCallback != this.expected) {
            return;
        }
        this.owner.completePending(true);
    }
}
