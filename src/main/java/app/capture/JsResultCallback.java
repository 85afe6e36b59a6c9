package app.capture;

import android.webkit.ValueCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import tasks.PendingTimeout;

public final class JsResultCallback implements ValueCallback {
    public final Ref.BooleanRef continuation;
    public final NativeUiEngine session;
    public final PendingTimeout timeoutRunner;
    public final Function1 onResult;

    public JsResultCallback(Ref.BooleanRef booleanRef, NativeUiEngine nativeUiEngine, PendingTimeout pendingTimeout, Function1 action1) {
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
        if (this.continuation.element) {
            return;
        }
        this.continuation.element = true;
        // Cancel the pending timeout before the result is forwarded.
        this.session.webView.removeCallbacks(this.timeoutRunner);
        this.onResult.invoke(Boolean.valueOf(Intrinsics.areEqual(str, "true")));
    }
}
