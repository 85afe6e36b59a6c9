/*
 * Checks, as a Boolean-returning Function0, whether a capture attempt may still proceed. It keeps
 * an attempt number taken at creation and, on every call, compares it with a shared IntRef after
 * running SnapshotManager.canReuse over the same manager, done flag, session and generation.
 */
package app.capture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Function0 that returns true only while canReuse passes and the counter still equals the count
 * captured at creation.
 */
public final class CaptureMatchCheck implements Function0 {
    public final int attemptNumber;
    public final Ref.IntRef attempt;
    public final SnapshotManager manager;
    public final Ref.BooleanRef done;
    public final CaptureSession session;
    public final long requestGeneration;

    public CaptureMatchCheck(int attemptNumber, Ref.IntRef attempt, SnapshotManager manager, Ref.BooleanRef done, CaptureSession session, long requestGeneration) {
        this.attemptNumber = attemptNumber;
        this.attempt = attempt;
        this.manager = manager;
        this.done = done;
        this.session = session;
        this.requestGeneration = requestGeneration;
    }

    @Override
    public final Object invoke() {
        // canReuse is evaluated first, and the counter comparison runs only when it passes.
        return SnapshotManager.canReuse(this.manager, this.done, this.session, this.requestGeneration) && this.attemptNumber == this.attempt.element;
    }
}
