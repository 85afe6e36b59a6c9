/*
 * WebView script callback that reports once whether the result string equals true, and cancels the
 * paired timeout.
 */
package app.capture;

import android.webkit.ValueCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import tasks.PendingTimeout;

public final class JsResultCallback implements ValueCallback {
    public final Ref.BooleanRef answered;
    public final NativeUiEngine engine;
    public final PendingTimeout timeout;
    public final Function1 onResult;

    public JsResultCallback(Ref.BooleanRef answered, NativeUiEngine engine, PendingTimeout timeout, Function1 onResult) {
        this.answered = answered;
        this.engine = engine;
        this.timeout = timeout;
        this.onResult = onResult;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        // answered is a shared Ref, so once any holder sets it this callback does nothing and only
        // the first result is delivered.
        if (this.answered.element) {
            return;
        }
        this.answered.element = true;
        // Removing the timeout from the WebView's queue keeps it from running after a result has
        // arrived.
        this.engine.webView.removeCallbacks(this.timeout);
        this.onResult.invoke(Boolean.valueOf(Intrinsics.areEqual(result, "true")));
    }
}
