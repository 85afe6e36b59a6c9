package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * attempt is only tested against zero. 0 passes true to finishDrawListener, and every other value
 * passes false.
 */
public final class DrawRetryTask implements Runnable {
    public final int attempt;
    public final Ref.BooleanRef onResult;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef mode;
    public final Function1 callback;
    public final WebView view;
    public final Function0 action;

    public DrawRetryTask(Ref.BooleanRef booleanRef, ViewTreeObserver viewTreeObserver, Ref.ObjectRef objectRef, Function1 action1, WebView webView, Function0 action0, int i) {
        this.attempt = i;
        this.onResult = booleanRef;
        this.observer = viewTreeObserver;
        this.mode = objectRef;
        this.callback = action1;
        this.view = webView;
        this.action = action0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches pass the same fields, and only the final flag differs.
        switch (this.attempt) {
            case 0:
                DrawScheduler.finishDrawListener(this.onResult, this.observer, this.mode, this.callback, this.view, this.action, true);
                return;
            default:
                DrawScheduler.finishDrawListener(this.onResult, this.observer, this.mode, this.callback, this.view, this.action, false);
                return;
        }
    }
}
