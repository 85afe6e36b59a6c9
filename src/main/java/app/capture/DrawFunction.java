/*
 * Adapts a three-argument bound function reference into a call to DrawScheduler.draw. invoke casts
 * each Object argument to WebView, Function0 and Function1, rejects nulls, wraps the callback and
 * returns Unit.INSTANCE. The receiver given to the constructor must be a DrawScheduler, or the
 * cast in invoke throws ClassCastException.
 */
package app.capture;

import android.webkit.WebView;

import app.nativead.VisibilityCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class DrawFunction extends FunctionReferenceImpl implements Function3 {
    @Override // Function3
    public final Object invoke(Object webViewArg, Object currentArg, Object callbackArg) {
        WebView webView = (WebView) webViewArg;
        Function0 current = (Function0) currentArg;
        Function1 callback = (Function1) callbackArg;
        Intrinsics.checkNotNullParameter(webView, "p0");
        Intrinsics.checkNotNullParameter(current, "p1");
        Intrinsics.checkNotNullParameter(callback, "p2");
        DrawScheduler drawScheduler = (DrawScheduler) this.receiver;
        // getClass() throws NullPointerException on a null receiver before drawing; draw itself is
        // static and does not use it.
        drawScheduler.getClass();
        // callback is not passed directly. It is wrapped in a VisibilityCallback together with
        // webView and current.
        DrawScheduler.draw(webView, current, new VisibilityCallback(webView, current, callback));
        return kotlin.Unit.INSTANCE;
    }

    /**
     * All arguments go straight to FunctionReferenceImpl, which stores receiver so invoke can read
     * it as this.receiver.
     */
    public DrawFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
