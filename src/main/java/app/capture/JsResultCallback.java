package app.capture;

import android.webkit.ValueCallback;

import tasks.PendingTimeout;

public final class JsResultCallback implements ValueCallback {
    public final k7.l_2 continuation;
    public final NativeUiEngine session;
    public final PendingTimeout timeoutRunner;
    public final j7.l_2 onResult;

    public JsResultCallback(k7.l_2 booleanRef, NativeUiEngine nativeUiEngine, PendingTimeout pendingTimeout, j7.l_2 action1) {
        this.continuation = booleanRef;
        this.session = nativeUiEngine;
        this.timeoutRunner = pendingTimeout;
        this.onResult = action1;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // One-shot: the flag object passed in lets only the first result through, and later calls
        // return with no effect.
        if (this.continuation.j) {
            return;
        }
        this.continuation.j = true;
        // Cancel the pending timeout before the result is forwarded.
        this.session.webView.removeCallbacks(this.timeoutRunner);
        this.onResult.b(Boolean.valueOf(k7.i.a(str, "true")));
    }
}
