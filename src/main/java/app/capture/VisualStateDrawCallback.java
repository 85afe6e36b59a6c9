package app.capture;

public final class VisualStateDrawCallback extends android.webkit.WebView.VisualStateCallback {
    public final k7.l_2 flag;

    public final android.os.Handler handler;

    public final k7.n_2 timeout;

    public final android.webkit.WebView webView;

    public final j7.a_2 current;

    public final j7.l_2 callback;

    public VisualStateDrawCallback(k7.l_2 flag, android.os.Handler handler, k7.n_2 timeout, android.webkit.WebView webView, j7.a_2 current, j7.l_2 callback) {
        this.flag = flag;
        this.handler = handler;
        this.timeout = timeout;
        this.webView = webView;
        this.current = current;
        this.callback = callback;
    }

    /**
     * Passes scheduled=true, but finishDraw still rechecks attachment, visibility and current, so
     * a late completion can still report false.
     */
    @Override
    public final void onComplete(long requestId) {
        app.capture.DrawScheduler.finishDraw(this.flag, this.handler, this.timeout, this.webView, this.current, this.callback, true);
    }
}
