package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * kind is only tested against zero. 0 passes true to finishDrawListener, and every other value
 * passes false.
 */
public final class DrawRetryTask implements Runnable {
    public final int kind;
    public final k7.l_2 flag;
    public final ViewTreeObserver observer;
    public final k7.n_2 listener;
    public final j7.l_2 callback;
    public final WebView view;
    public final j7.a_2 current;

    public DrawRetryTask(k7.l_2 flag, ViewTreeObserver observer, k7.n_2 listener, j7.l_2 callback, WebView webView, j7.a_2 current, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.observer = observer;
        this.listener = listener;
        this.callback = callback;
        this.view = webView;
        this.current = current;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches pass the same fields, and only the final flag differs.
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
