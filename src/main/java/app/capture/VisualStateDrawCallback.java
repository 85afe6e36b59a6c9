/*
 * Bridges WebView.postVisualStateCallback to DrawScheduler.finishDraw, carrying the shared flag,
 * handler, timeout, WebView, current check and callback that draw created.
 */
package app.capture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class VisualStateDrawCallback extends android.webkit.WebView.VisualStateCallback {
    public final Ref.BooleanRef flag;

    public final android.os.Handler handler;

    public final Ref.ObjectRef timeout;

    public final android.webkit.WebView webView;

    public final Function0 current;

    public final Function1 callback;

    public VisualStateDrawCallback(Ref.BooleanRef flag, android.os.Handler handler, Ref.ObjectRef timeout, android.webkit.WebView webView, Function0 current, Function1 callback) {
        this.flag = flag;
        this.handler = handler;
        this.timeout = timeout;
        this.webView = webView;
        this.current = current;
        this.callback = callback;
    }

    @Override
    public final void onComplete(long requestId) {
        // Reports a scheduled draw, so finishDraw still rechecks attachment, visibility and
        // current(); the request id is ignored.
        app.capture.DrawScheduler.finishDraw(this.flag, this.handler, this.timeout, this.webView, this.current, this.callback, true);
    }
}
