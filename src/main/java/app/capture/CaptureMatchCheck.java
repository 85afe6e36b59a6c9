package app.capture;


/**
 * j7.a_2 that returns true only while canReuse passes and the counter still equals the count
 * captured at creation.
 */
public final class CaptureMatchCheck implements j7.a_2 {
    public final int expectedCount;
    public final k7.m_2 counter;
    public final SnapshotManager manager;
    public final k7.l_2 flag;
    public final CaptureSession capture;
    public final long startTime;

    public CaptureMatchCheck(int expectedCount, k7.m_2 counter, SnapshotManager snapshotManager, k7.l_2 finishedFlag, CaptureSession targetSession, long id) {
        this.expectedCount = expectedCount;
        this.counter = counter;
        this.manager = snapshotManager;
        this.flag = finishedFlag;
        this.capture = targetSession;
        this.startTime = id;
    }

    @Override
    public final Object a() {
        CaptureSession targetSession = this.capture;
        long id = this.startTime;
        // Any counter change since creation makes the result false, even if canReuse still passes.
        return SnapshotManager.canReuse(this.manager, this.flag, targetSession, id) && this.expectedCount == this.counter.j;
    }
}
