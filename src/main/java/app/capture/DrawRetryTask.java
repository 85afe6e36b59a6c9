package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * attempt is only tested against zero. 0 passes true to finishDrawListener, and every other value
 * passes false.
 */
public final class DrawRetryTask implements Runnable {
    public final int attempt;
    public final k7.l_2 onResult;
    public final ViewTreeObserver observer;
    public final k7.n_2 mode;
    public final j7.l_2 callback;
    public final WebView view;
    public final j7.a_2 action;

    public DrawRetryTask(k7.l_2 booleanRef, ViewTreeObserver viewTreeObserver, k7.n_2 objectRef, j7.l_2 action1, WebView webView, j7.a_2 action0, int i) {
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
