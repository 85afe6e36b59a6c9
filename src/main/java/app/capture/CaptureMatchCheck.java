package app.capture;


/**
 * j7.a_2 that returns true only while canReuse passes and the counter still equals the count
 * captured at creation.
 */
public final class CaptureMatchCheck implements j7.a_2 {
    public final int attemptNumber;
    public final k7.m_2 attempt;
    public final SnapshotManager manager;
    public final k7.l_2 done;
    public final CaptureSession session;
    public final long requestGeneration;

    public CaptureMatchCheck(int attemptNumber, k7.m_2 attempt, SnapshotManager manager, k7.l_2 done, CaptureSession session, long requestGeneration) {
        this.attemptNumber = attemptNumber;
        this.attempt = attempt;
        this.manager = manager;
        this.done = done;
        this.session = session;
        this.requestGeneration = requestGeneration;
    }

    @Override
    public final Object a() {
        // Any counter change since creation makes the result false, even if canReuse still passes.
        return SnapshotManager.canReuse(this.manager, this.done, this.session, this.requestGeneration) && this.attemptNumber == this.attempt.j;
    }
}
