package app.capture;

import android.view.ViewTreeObserver;
import android.webkit.WebView;
import kotlin.jvm.internal.Ref;


/**
 * Draw listener that does no work during the draw pass. It posts a kind 0 DeferredCheckTask to the
 * web view with the same flag, observer and holder.
 */
public final class WebDrawListener implements ViewTreeObserver.OnDrawListener {
    public final WebView webView;
    public final Ref.BooleanRef flag;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef listenerRef;
    public final SnapshotManager manager;
    public final CopyRequest tracker;
    public final String key;
    public final WebImageCallback callback;

    public WebDrawListener(WebView view, Ref.BooleanRef finishedFlag, ViewTreeObserver observers, Ref.ObjectRef listenerHolder,
                           SnapshotManager snapshotManager, CopyRequest extractTask, String snapshotKey, WebImageCallback completionConsumer) {
        this.webView = view;
        this.flag = finishedFlag;
        this.observer = observers;
        this.listenerRef = listenerHolder;
        this.manager = snapshotManager;
        this.tracker = extractTask;
        this.key = snapshotKey;
        this.callback = completionConsumer;
    }

    @Override
    public final void onDraw() {
        // A new task is posted for every draw while this listener stays registered.
        webView.post(new DeferredCheckTask(flag, observer, listenerRef, manager, tracker, key, callback, 0));
    }
}
