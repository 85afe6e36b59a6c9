package app.capture;

import android.webkit.ValueCallback;

import tasks.PendingTimeout;

public final class JsResultCallback implements ValueCallback {
    public final k7.l_2 answered;
    public final NativeUiEngine engine;
    public final PendingTimeout timeout;
    public final j7.l_2 onResult;

    public JsResultCallback(k7.l_2 answered, NativeUiEngine engine, PendingTimeout timeout, j7.l_2 onResult) {
        this.answered = answered;
        this.engine = engine;
        this.timeout = timeout;
        this.onResult = onResult;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // One-shot: the flag object passed in lets only the first result through, and later calls
        // return with no effect.
        if (this.answered.j) {
            return;
        }
        this.answered.j = true;
        // Cancel the pending timeout before the result is forwarded.
        this.engine.webView.removeCallbacks(this.timeout);
        this.onResult.b(Boolean.valueOf(k7.i.a(str, "true")));
    }
}
