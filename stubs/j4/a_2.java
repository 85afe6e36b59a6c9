// Stand-in for a renamed lambda (j4.a_2): kind 1 is the draw wait's time limit, which ends the
// wait as not drawn.
package j4;

import android.os.Handler;
import android.webkit.WebView;

import app.capture.DrawScheduler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class a_2 implements Runnable {
    private final Ref.BooleanRef flag;
    private final Handler handler;
    private final Ref.ObjectRef timeout;
    private final WebView webView;
    private final Function0 current;
    private final Function1 callback;

    public a_2(Ref.BooleanRef flag, Handler handler, Ref.ObjectRef timeout, WebView webView, Function0 current, Function1 callback, int kind) {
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
