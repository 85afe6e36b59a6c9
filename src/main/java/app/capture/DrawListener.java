package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final k7.l_2 onResult;
    public final ViewTreeObserver observer;
    public final k7.n_2 mode;
    public final j7.l_2 callback;
    public final j7.a_2 action;

    public DrawListener(WebView webView, k7.l_2 booleanRef, ViewTreeObserver viewTreeObserver, k7.n_2 objectRef, j7.l_2 action1, j7.a_2 action0) {
        this.webView = webView;
        this.onResult = booleanRef;
        this.observer = viewTreeObserver;
        this.mode = objectRef;
        this.callback = action1;
        this.action = action0;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // Posted rather than run inline, so the work happens after this draw pass. onDraw can fire
        // every frame, and each call posts another attempt-0 task.
        this.webView.post(new DrawRetryTask(this.onResult, this.observer, this.mode, this.callback, this.webView, this.action, 0));
    }
}
