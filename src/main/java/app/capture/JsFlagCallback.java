package app.capture;

import android.webkit.ValueCallback;

public final class JsFlagCallback implements ValueCallback {
    public final NativeUiEngine owner;
    public final j7.l_2 expected;

    public JsFlagCallback(NativeUiEngine owner, j7.l_2 expected) {
        this.owner = owner;
        this.expected = expected;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The pending call completes only on a result other than "true", and only if this same
        // callback is still pending.
        if (k7.i.a((String) obj, "true") || this.owner.pendingCallback != this.expected) {
            return;
        }
        this.owner.completePending(true);
    }
}
