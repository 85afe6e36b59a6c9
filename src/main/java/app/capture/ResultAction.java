package app.capture;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import appopen.ResultHandler;
import core.Done;

/**
 * Deferred start of a capture. The references are fixed when built; mutable objects such as the
 * counter and flag are read only when run.
 */
public final class ResultAction implements j7.a_2 {
    public final k7.m_2 attempt;
    public final CaptureSession session;
    public final View view;
    public final SnapshotManager manager;
    public final k7.l_2 done;
    public final long requestGeneration;
    public final LazyValueSupplier boundsSupplier;
    public final Window window;
    public final double targetWidth;
    public final j7.a_2 viewsSupplier;
    public final long revision;
    public final ResultHandler resultHandler;
    public final k7.n_2 listenerRef;

    public ResultAction(k7.m_2 attempt, CaptureSession session, WebView webView, SnapshotManager manager, k7.l_2 done, long requestGeneration, LazyValueSupplier boundsSupplier, Window window, double targetWidth, ValuesSupplier viewsSupplier, long revision, ResultHandler resultHandler, k7.n_2 listenerRef) {
        this.attempt = attempt;
        this.session = session;
        this.view = webView;
        this.manager = manager;
        this.done = done;
        this.requestGeneration = requestGeneration;
        this.boundsSupplier = boundsSupplier;
        this.window = window;
        this.targetWidth = targetWidth;
        this.viewsSupplier = viewsSupplier;
        this.revision = revision;
        this.resultHandler = resultHandler;
        this.listenerRef = listenerRef;
    }

    @Override
    public final Object a() {
        // The arguments are positional and several are longs, so swapping requestGeneration and revision
        // would still compile.
        SnapshotManager.startCapture(attempt, session, view, manager, done, requestGeneration, boundsSupplier, window, targetWidth, viewsSupplier, revision, resultHandler, listenerRef);
        return Done.INSTANCE;
    }
}
