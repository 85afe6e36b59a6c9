package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final Ref.BooleanRef onResult;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef mode;
    public final Function1 callback;
    public final Function0 action;

    public DrawListener(WebView webView, Ref.BooleanRef booleanRef, ViewTreeObserver viewTreeObserver, Ref.ObjectRef objectRef, Function1 action1, Function0 action0) {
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
