// Stand-in for a renamed lambda (tasks.DrawTimeLimit): kind 1 is the draw wait's time limit, which ends the
// wait as not drawn.
package tasks;

import android.os.Handler;
import android.webkit.WebView;

import app.capture.DrawScheduler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DrawTimeLimit implements Runnable {
    private final Ref.BooleanRef flag;
    private final Handler handler;
    private final Ref.ObjectRef timeout;
    private final WebView webView;
    private final Function0 current;
    private final Function1 callback;

    /**
     * The kind argument is ignored, so every instance takes the time-limit branch and ends the
     * draw as not drawn, whatever kind it gets.
     */
    public DrawTimeLimit(Ref.BooleanRef flag, Handler handler, Ref.ObjectRef timeout, WebView webView, Function0 current, Function1 callback, int kind) {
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
