package app.capture;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import appopen.ResultHandler;
import core.Done;
import functions.Thunk;
import internal.BooleanFlag;
import internal.IntCounter;
import internal.ObjectHolder;

/**
 * Deferred start of a capture. The references are fixed when built; mutable objects such as the
 * counter and flag are read only when run.
 */
public final class ResultAction implements Thunk {
    public final IntCounter counter;
    public final CaptureSession capture;
    public final View view;
    public final SnapshotManager manager;
    public final BooleanFlag flag;
    public final long startTime;
    public final LazyValueSupplier params;
    public final Window window;
    public final double scale;
    public final Thunk next;
    public final long delay;
    public final ResultHandler sample;
    public final ObjectHolder listenerRef;

    public ResultAction(IntCounter isComplete, CaptureSession captureSession, WebView webView, SnapshotManager snapshotManager, BooleanFlag allowIdleFlag, long posted, LazyValueSupplier targetRectSupplier, Window bgWindow, double scale, ValuesSupplier allowTextInputCheck, long idleDelay, ResultHandler completionHandler, ObjectHolder listenerHolder) {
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
    public final Object run() {
        ResultHandler completionHandler = this.sample;
        ObjectHolder listenerHolder = this.listenerRef;
        // The arguments are positional and several are longs, so swapping startTime and delay
        // would still compile.
        SnapshotManager.startCapture(counter, capture, view, manager, flag, startTime, params, window, scale, next, delay, completionHandler, listenerHolder);
        return Done.INSTANCE;
    }
}
