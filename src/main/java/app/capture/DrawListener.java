package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final Ref.BooleanRef flag;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef listener;
    public final Function1 callback;
    public final Function0 current;

    public DrawListener(WebView webView, Ref.BooleanRef flag, ViewTreeObserver observer, Ref.ObjectRef listener, Function1 callback, Function0 current) {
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
