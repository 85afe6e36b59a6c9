package app.capture;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import appopen.ResultHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Deferred start of a capture. The references are fixed when built; mutable objects such as the
 * counter and flag are read only when run.
 */
public final class ResultAction implements Function0 {
    public final Ref.IntRef counter;
    public final CaptureSession capture;
    public final View view;
    public final SnapshotManager manager;
    public final Ref.BooleanRef flag;
    public final long startTime;
    public final LazyValueSupplier params;
    public final Window window;
    public final double scale;
    public final Function0 next;
    public final long delay;
    public final ResultHandler sample;
    public final Ref.ObjectRef listenerRef;

    public ResultAction(Ref.IntRef isComplete, CaptureSession captureSession, WebView webView, SnapshotManager snapshotManager, Ref.BooleanRef allowIdleFlag, long posted, LazyValueSupplier targetRectSupplier, Window bgWindow, double scale, ValuesSupplier allowTextInputCheck, long idleDelay, ResultHandler completionHandler, Ref.ObjectRef listenerHolder) {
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
    public final Object invoke() {
        ResultHandler completionHandler = this.sample;
        Ref.ObjectRef listenerHolder = this.listenerRef;
        // The arguments are positional and several are longs, so swapping startTime and delay
        // would still compile.
        SnapshotManager.startCapture(counter, capture, view, manager, flag, startTime, params, window, scale, next, delay, completionHandler, listenerHolder);
        return Unit.INSTANCE;
    }
}
