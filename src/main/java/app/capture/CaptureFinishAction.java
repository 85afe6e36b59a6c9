/*
 * A one-argument callback that takes a Boolean and decides how a capture attempt continues. All
 * fourteen constructor values are stored unchanged and passed on. When the argument is true, they
 * all go to SnapshotManager.performCapture. When it is false, the match check is asked, and if it
 * answers true then done, session, manager and resultHandler go to SnapshotManager.failWithEmpty.
 * The Ref holders are shared by reference, so any change made through them is seen by every other
 * holder of the same Ref.
 */
package app.capture;

import android.view.View;
import android.view.Window;

import appopen.ResultHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class CaptureFinishAction implements Function1 {
    public final CaptureMatchCheck matchCheck;
    public final LazyValueSupplier boundsSupplier;
    public final Function0 viewsSupplier;
    public final ResultHandler resultHandler;
    public final Ref.BooleanRef done;
    public final CaptureSession session;
    public final Ref.IntRef attempt;
    public final Window window;
    public final View view;
    public final double targetWidth;
    public final SnapshotManager manager;
    public final long revision;
    public final int attemptNumber;
    public final Ref.ObjectRef listenerRef;

    public CaptureFinishAction(CaptureMatchCheck matchCheck, LazyValueSupplier boundsSupplier, SnapshotManager manager, Window window, View view, double targetWidth, Function0 viewsSupplier, long revision, Ref.BooleanRef done, CaptureSession session, ResultHandler resultHandler, int attemptNumber, Ref.IntRef attempt, Ref.ObjectRef listenerRef) {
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

    @Override // Function1
    public final Object invoke(Object value) {
        // The argument must be a non-null Boolean; a null or another type throws here.
        boolean drawn = (Boolean) value;
        if (drawn) {
            SnapshotManager.performCapture(this.matchCheck, this.boundsSupplier, this.manager, this.window, this.view, this.targetWidth, this.viewsSupplier, this.revision, this.done, this.session, this.resultHandler, this.attemptNumber, this.attempt, this.listenerRef);
        } else if ((Boolean) this.matchCheck.invoke()) {
            SnapshotManager.failWithEmpty(this.done, this.session, this.manager, this.resultHandler);
        }
        return kotlin.Unit.INSTANCE;
    }
}
