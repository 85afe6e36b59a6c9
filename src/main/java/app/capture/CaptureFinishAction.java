package app.capture;

import android.view.View;
import android.view.Window;

import appopen.ResultHandler;

/**
 * Resumes a capture once a yes/no answer arrives. True runs the capture with the stored arguments.
 * False abandons it, but only while the match check still passes.
 */
public final class CaptureFinishAction implements j7.l_2 {
    public final CaptureMatchCheck matchCheck;
    public final LazyValueSupplier boundsSupplier;
    public final j7.a_2 viewsSupplier;
    public final ResultHandler resultHandler;
    public final k7.l_2 done;
    public final CaptureSession session;
    public final k7.m_2 attempt;
    public final Window window;
    public final View view;
    public final double targetWidth;
    public final SnapshotManager manager;
    public final long revision;
    public final int attemptNumber;
    public final k7.n_2 listenerRef;

    public CaptureFinishAction(CaptureMatchCheck matchCheck, LazyValueSupplier boundsSupplier, SnapshotManager manager, Window window, View view, double targetWidth, j7.a_2 viewsSupplier, long revision, k7.l_2 done, CaptureSession session, ResultHandler resultHandler, int attemptNumber, k7.m_2 attempt, k7.n_2 listenerRef) {
        this.matchCheck = matchCheck;
        this.boundsSupplier = boundsSupplier;
        this.manager = manager;
        this.window = window;
        this.view = view;
        this.targetWidth = targetWidth;
        this.viewsSupplier = viewsSupplier;
        this.revision = revision;
        this.done = done;
        this.session = session;
        this.resultHandler = resultHandler;
        this.attemptNumber = attemptNumber;
        this.attempt = attempt;
        this.listenerRef = listenerRef;
    }

    @Override // j7.l_2
    public final Object b(Object obj) {
        // Unboxing means a null argument throws here instead of counting as false.
        boolean booleanValue = (Boolean) obj;
        if (booleanValue) {
            SnapshotManager.performCapture(this.matchCheck, this.boundsSupplier, this.manager, this.window, this.view, this.targetWidth, this.viewsSupplier, this.revision, this.done, this.session, this.resultHandler, this.attemptNumber, this.attempt, this.listenerRef);
        } else if ((Boolean) this.matchCheck.a()) {
            SnapshotManager.failWithEmpty(this.done, this.session, this.manager, this.resultHandler);
        }
        return core.Done.INSTANCE;
    }
}
