/*
 * Runs a callback once the WebView has produced a frame, or reports failure. draw posts a 2000 ms
 * DrawTimeLimit and a WebView visual-state callback. Whichever of the two reaches finishDraw first
 * clears the shared flag, so the callback is invoked only once. finishDrawListener is a separate
 * one-shot helper for ViewTreeObserver draw listeners, and its flag has the opposite polarity:
 * false means not yet finished.
 */
package app.capture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DrawScheduler {
    /**
     * Singleton receiver that NativeUiEngine binds into its DrawFunction for draw.
     */
    public static final app.capture.DrawScheduler INSTANCE = new app.capture.DrawScheduler();

    public static final void finishDrawListener(Ref.BooleanRef flag, android.view.ViewTreeObserver viewTreeObserver, Ref.ObjectRef listener, Function1 callback, android.webkit.WebView webView, Function0 current, boolean scheduled) {
        // The flag is set before any other work, so a re-entrant or second call returns without
        // removing the listener again or re-invoking the callback.
        if (!flag.element) {
            flag.element = true;
            // ViewTreeObserver methods throw on an observer that is no longer alive, so removal is
            // skipped in that case.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnDrawListener((android.view.ViewTreeObserver.OnDrawListener) listener.element);
            }
            boolean ok = false;
            if (scheduled) {
                // Success also requires the view to be attached and current() to still return
                // true; unlike finishDraw, isShown is not checked here.
                if (webView.isAttachedToWindow() && ((Boolean) current.invoke()).booleanValue()) {
                    ok = true;
                }
            }
            callback.invoke(ok);
        }
    }

    public static void draw(android.webkit.WebView webView, Function0 current, Function1 callback) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(current, "current");
        // Handler, timeout and visual-state callback all assume the main looper; any other thread
        // gets IllegalStateException.
        if (!Intrinsics.areEqual(android.os.Looper.myLooper(), android.os.Looper.getMainLooper())) {
            throw new java.lang.IllegalStateException("Check failed.");
        }
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        Ref.BooleanRef flag = new Ref.BooleanRef();
        // true means no result has been delivered yet; finishDraw flips it to false.
        flag.element = true;
        Ref.ObjectRef timeout = new Ref.ObjectRef();
        // Stored in an ObjectRef so the DrawTimeLimit can pass its own Runnable back in for
        // removeCallbacks.
        timeout.element = new tasks.DrawTimeLimit(flag, handler, timeout, webView, current, callback, 1);
        // A detached, hidden or no-longer-current WebView fails immediately, without scheduling
        // anything.
        if (!webView.isAttachedToWindow() || !webView.isShown() || !((Boolean) current.invoke()).booleanValue()) {
            finishDraw(flag, handler, timeout, webView, current, callback, false);
            return;
        }
        handler.postDelayed((java.lang.Runnable) timeout.element, 2000L);
        try {
            // Request id 0 is not used by onComplete; a RuntimeException from the WebView ends the
            // draw as a failure instead of leaving only the timeout.
            webView.postVisualStateCallback(0, new app.capture.VisualStateDrawCallback(flag, handler, timeout, webView, current, callback));
        } catch (java.lang.RuntimeException e) {
            finishDraw(flag, handler, timeout, webView, current, callback, false);
        }
    }

    public static final void finishDraw(Ref.BooleanRef flag, android.os.Handler handler, Ref.ObjectRef timeout, android.webkit.WebView webView, Function0 current, Function1 callback, boolean scheduled) {
        // The first caller wins; later calls from the timeout or the visual-state callback are
        // ignored.
        if (flag.element) {
            flag.element = false;
            // Cancels the pending timeout when the visual-state callback wins; on the timeout path
            // this removal is harmless.
            handler.removeCallbacks((java.lang.Runnable) timeout.element);
            boolean ok = false;
            if (scheduled) {
                if (webView.isAttachedToWindow() && webView.isShown() && ((Boolean) current.invoke()).booleanValue()) {
                    ok = true;
                }
            }
            // On success, the WebView is invalidated to request a further redraw before the
            // callback is told true.
            if (ok) {
                webView.invalidate();
            }
            callback.invoke(ok);
        }
    }
}
