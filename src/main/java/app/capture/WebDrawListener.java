/*
 * Draw listener for a web image request. On each draw it posts a kind 0 DeferredCheckTask to the
 * WebView's queue. It passes along the shared done flag, observer, holder and callback that
 * ResultHandler kind 1 also gives its 250 ms check.
 */
package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.internal.Ref;


public final class WebDrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final Ref.BooleanRef done;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef listenerRef;
    public final SnapshotManager manager;
    public final CopyRequest copyRequest;
    public final String token;
    public final WebImageCallback callback;

    public WebDrawListener(WebView webView, Ref.BooleanRef done, ViewTreeObserver observer, Ref.ObjectRef listenerRef,
                           SnapshotManager manager, CopyRequest copyRequest, String token, WebImageCallback callback) {
        this.webView = webView;
        this.done = done;
        this.observer = observer;
        this.listenerRef = listenerRef;
        this.manager = manager;
        this.copyRequest = copyRequest;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void onDraw() {
        // Posting moves the work out of the draw pass, where an OnDrawListener cannot be removed.
        webView.post(new DeferredCheckTask(done, observer, listenerRef, manager, copyRequest, token, callback, 0));
    }
}
