package app.capture;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import appopen.ResultHandler;
import kotlin.Unit;

/**
 * Deferred start of a capture. The references are fixed when built; mutable objects such as the
 * counter and flag are read only when run.
 */
public final class ResultAction implements j7.a_2 {
    public final k7.m_2 counter;
    public final CaptureSession capture;
    public final View view;
    public final SnapshotManager manager;
    public final k7.l_2 flag;
    public final long startTime;
    public final LazyValueSupplier params;
    public final Window window;
    public final double scale;
    public final j7.a_2 next;
    public final long delay;
    public final ResultHandler sample;
    public final k7.n_2 listenerRef;

    public ResultAction(k7.m_2 isComplete, CaptureSession captureSession, WebView webView, SnapshotManager snapshotManager, k7.l_2 allowIdleFlag, long posted, LazyValueSupplier targetRectSupplier, Window bgWindow, double scale, ValuesSupplier allowTextInputCheck, long idleDelay, ResultHandler completionHandler, k7.n_2 listenerHolder) {
        this.counter = isComplete;
        this.capture = captureSession;
        this.view = webView;
        this.manager = snapshotManager;
        this.flag = allowIdleFlag;
        this.startTime = posted;
        this.params = targetRectSupplier;
        this.window = bgWindow;
        this.scale = scale;
        this.next = allowTextInputCheck;
        this.delay = idleDelay;
        this.sample = completionHandler;
        this.listenerRef = listenerHolder;
    }

    @Override
    public final Object a() {
        ResultHandler completionHandler = this.sample;
        k7.n_2 listenerHolder = this.listenerRef;
        // The arguments are positional and several are longs, so swapping startTime and delay
        // would still compile.
        SnapshotManager.startCapture(counter, capture, view, manager, flag, startTime, params, window, scale, next, delay, completionHandler, listenerHolder);
        return Unit.INSTANCE;
    }
}
