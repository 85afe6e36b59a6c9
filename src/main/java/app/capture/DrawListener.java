package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final k7.l_2 flag;
    public final ViewTreeObserver observer;
    public final k7.n_2 listener;
    public final j7.l_2 callback;
    public final j7.a_2 current;

    public DrawListener(WebView webView, k7.l_2 flag, ViewTreeObserver observer, k7.n_2 listener, j7.l_2 callback, j7.a_2 current) {
        this.webView = webView;
        this.flag = flag;
        this.observer = observer;
        this.listener = listener;
        this.callback = callback;
        this.current = current;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // Posted rather than run inline, so the work happens after this draw pass. onDraw can fire
        // every frame, and each call posts another kind-0 task.
        this.webView.post(new DrawRetryTask(this.flag, this.observer, this.listener, this.callback, this.webView, this.current, 0));
    }
}
