package app.capture;

import android.view.View;
import android.view.Window;

import appopen.ResultHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Resumes a capture once a yes/no answer arrives. True runs the capture with the stored arguments.
 * False abandons it, but only while the match check still passes.
 */
public final class CaptureFinishAction implements Function1 {
    public final CaptureMatchCheck options;
    public final LazyValueSupplier viewSupplier;
    public final Function0 scope;
    public final ResultHandler resultSupplier;
    public final Ref.BooleanRef controller;
    public final CaptureSession window;
    public final Ref.IntRef rootView;
    public final Window view;
    public final View currentScale;
    public final double stats;
    public final SnapshotManager startTime;
    public final long onCapture;
    public final int onError;
    public final Ref.ObjectRef session;

    public CaptureFinishAction(CaptureMatchCheck captureMatchCheck, LazyValueSupplier lazyValueSupplier, SnapshotManager snapshotManager, Window window, View view, double d, Function0 action0, long j, Ref.BooleanRef booleanRef, CaptureSession captureSession, ResultHandler resultHandler, int i, Ref.IntRef intRef, Ref.ObjectRef objectRef) {
        this.options = captureMatchCheck;
        this.viewSupplier = lazyValueSupplier;
        this.startTime = snapshotManager;
        this.view = window;
        this.currentScale = view;
        this.stats = d;
        this.scope = action0;
        this.onCapture = j;
        this.controller = booleanRef;
        this.window = captureSession;
        this.resultSupplier = resultHandler;
        this.onError = i;
        this.rootView = intRef;
        this.session = objectRef;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // Unboxing means a null argument throws here instead of counting as false.
        boolean booleanValue = (Boolean) obj;
        if (booleanValue) {
            SnapshotManager.performCapture(this.options, this.viewSupplier, this.startTime, this.view, this.currentScale, this.stats, this.scope, this.onCapture, this.controller, this.window, this.resultSupplier, this.onError, this.rootView, this.session);
        } else if ((Boolean) this.options.invoke()) {
            SnapshotManager.failWithEmpty(this.controller, this.window, this.startTime, this.resultSupplier);
        }
        return kotlin.Unit.INSTANCE;
    }
}
