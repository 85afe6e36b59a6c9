/*
 * Holds every argument SnapshotManager.startCapture needs, so the capture can be started later
 * with no inputs. TouchCaptureDispatch calls it through a session's pendingSnapshot.
 * RectCheckHandler passes the same argument list to startCapture directly once sampling is stable.
 */
package app.capture;

import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import appopen.ResultHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ResultAction implements Function0 {
    /**
     * attempt and done are shared references, so changes made through them after construction are
     * seen when invoke runs.
     */
    public final Ref.IntRef attempt;
    public final CaptureSession session;
    /**
     * Stores the WebView given to the constructor, typed only as a View.
     */
    public final View view;
    public final SnapshotManager manager;
    public final Ref.BooleanRef done;
    public final long requestGeneration;
    public final LazyValueSupplier boundsSupplier;
    public final Window window;
    public final double targetWidth;
    public final Function0 viewsSupplier;
    public final long revision;
    public final ResultHandler resultHandler;
    public final Ref.ObjectRef listenerRef;

    /**
     * The parameters follow startCapture's order exactly, so each field is passed back in the
     * position it came from.
     */
    public ResultAction(Ref.IntRef attempt, CaptureSession session, WebView webView, SnapshotManager manager, Ref.BooleanRef done, long requestGeneration, LazyValueSupplier boundsSupplier, Window window, double targetWidth, ValuesSupplier viewsSupplier, long revision, ResultHandler resultHandler, Ref.ObjectRef listenerRef) {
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
    public final Object invoke() {
        // The arguments are positional and several are longs, so swapping requestGeneration and revision
        // would still compile.
        SnapshotManager.startCapture(attempt, session, view, manager, done, requestGeneration, boundsSupplier, window, targetWidth, viewsSupplier, revision, resultHandler, listenerRef);
        return Unit.INSTANCE;
    }
}
