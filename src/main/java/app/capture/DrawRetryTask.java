/*
 * A Runnable that forwards its stored draw-listener state to DrawScheduler.finishDrawListener.
 * DrawListener posts it from onDraw with kind 0, so that path passes true. flag, listener and
 * callback are shared objects, so whatever finishDrawListener changes through them is seen by the
 * other holders.
 */
package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * kind is only tested against zero. 0 passes true to finishDrawListener, and every other value
 * passes false.
 */
public final class DrawRetryTask implements Runnable {
    public final int kind;
    public final Ref.BooleanRef flag;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef listener;
    public final Function1 callback;
    public final WebView view;
    public final Function0 current;

    public DrawRetryTask(Ref.BooleanRef flag, ViewTreeObserver observer, Ref.ObjectRef listener, Function1 callback, WebView webView, Function0 current, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.observer = observer;
        this.listener = listener;
        this.callback = callback;
        // The webView parameter is stored as view; it is the same WebView that DrawListener posts
        // this task on.
        this.view = webView;
        this.current = current;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DrawScheduler.finishDrawListener(this.flag, this.observer, this.listener, this.callback, this.view, this.current, true);
                return;
            default:
                DrawScheduler.finishDrawListener(this.flag, this.observer, this.listener, this.callback, this.view, this.current, false);
                return;
        }
    }
}
