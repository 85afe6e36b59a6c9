// Stand-in for a renamed lambda (tasks.DrawTimeLimit): kind 1 is the draw wait's time limit, which ends the
// wait as not drawn.
package tasks;

import android.os.Handler;
import android.webkit.WebView;

import app.capture.DrawScheduler;

public final class DrawTimeLimit implements Runnable {
    private final k7.l_2 flag;
    private final Handler handler;
    private final k7.n_2 timeout;
    private final WebView webView;
    private final j7.a_2 current;
    private final j7.l_2 callback;

    public DrawTimeLimit(k7.l_2 flag, Handler handler, k7.n_2 timeout, WebView webView, j7.a_2 current, j7.l_2 callback, int kind) {
        this.flag = flag;
        this.handler = handler;
        this.timeout = timeout;
        this.webView = webView;
        this.current = current;
        this.callback = callback;
    }

    @Override
    public void run() {
        DrawScheduler.finishDraw(flag, handler, timeout, webView, current, callback, false);
    }
}
