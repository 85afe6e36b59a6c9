/*
 * Routes a touch event to pending captures and cancels them. It collects the sessions in
 * pendingByView that are finished, or unfinished with a touchTest that accepts the event, and
 * returns false if there are none. Each match is marked cancelled, given a CaptureStateAction
 * sharing one countdown, and passed to onTouch when its touchTest accepts the event. It is then
 * either cancelled at once or, if unfinished, given a 750 ms timeout and its pending snapshot. The
 * return value says whether any match was unfinished.
 */
package app.capture;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import tasks.PendingTimeout;

public final class TouchCaptureDispatch implements Function2 {
    public final SnapshotManager manager;
    public final ProbeAction probe;

    public TouchCaptureDispatch(SnapshotManager manager, ProbeAction probe) {
        this.manager = manager;
        this.probe = probe;
    }

    @Override
    public final Object invoke(Object touchEventObj, Object completionConsumerObj) {
        MotionEvent event = (MotionEvent) touchEventObj;
        Function1 completionConsumer = (Function1) completionConsumerObj;
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(completionConsumer, "complete");

        SnapshotManager manager = this.manager;
        Collection activeSessions = manager.pendingByView.values();
        Intrinsics.checkNotNullExpressionValue(activeSessions, "<get-values>(...)");

        ArrayList<CaptureSession> relevantSessions = new ArrayList<>();
        for (Object item : activeSessions) {
            CaptureSession next = (CaptureSession) item;
            // Finished sessions are kept whatever their touchTest says. An unfinished session
            // without a touchTest is skipped.
            if (!next.finished) {
                Function1 touchPredicate = next.touchTest;
                if (touchPredicate == null || !(Boolean) touchPredicate.invoke(event)) {
                    continue;
                }
            }
            relevantSessions.add(next);
        }

        boolean shouldProcess = !relevantSessions.isEmpty();
        if (!shouldProcess) return false;

        // True when at least one matched session is still unfinished
        boolean hasUnfinished = false;
        for (CaptureSession candidate : relevantSessions) {
            if (!candidate.finished) {
                hasUnfinished = true;
                break;
            }
        }

        Ref.IntRef intCounter = new Ref.IntRef();
        // For example, a finished A and an unfinished B whose touchTest accepts give a counter of
        // 2 and hasUnfinished true. The consumer then gets true once both CaptureStateActions have
        // run.
        intCounter.element = relevantSessions.size();

        for (CaptureSession captureSession : relevantSessions) {
            // RectCheckHandler stops sampling for a session once cancelled is set.
            captureSession.cancelled = true;
            captureSession.failure = new CaptureStateAction(captureSession, this.probe, intCounter, hasUnfinished, completionConsumer);

            Function1 touchTest = captureSession.touchTest;
            // touchTest is asked again here, so a finished session that was kept without a match
            // does not get onTouch.
            if (touchTest != null && (Boolean) touchTest.invoke(event)) {
                Function1 onTouch = captureSession.onTouch;
                if (onTouch != null) {
                    onTouch.invoke(event);
                }
            }
            if (captureSession.finished) {
                // Finished sessions are cancelled with no timeout and no snapshot.
                manager.cancelPending(captureSession);
            } else {
                // Unfinished sessions get a 750 ms timeout on the main handler. It is kept in
                // timeout so it can be removed later.
                PendingTimeout pendingTimeout = new PendingTimeout(11, captureSession, manager);
                captureSession.timeout = pendingTimeout;
                manager.mainHandler.postDelayed(pendingTimeout, 750L);
                ResultAction pendingSnapshot = captureSession.pendingSnapshot;
                if (pendingSnapshot != null) {
                    pendingSnapshot.invoke();
                } else {
                    manager.cancelPending(captureSession);
                }
            }
        }
        return hasUnfinished;
    }
}
