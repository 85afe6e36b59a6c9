package app.capture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Function0 that returns true only while canReuse passes and the counter still equals the count
 * captured at creation.
 */
public final class CaptureMatchCheck implements Function0 {
    public final int expectedCount;
    public final Ref.IntRef counter;
    public final SnapshotManager manager;
    public final Ref.BooleanRef flag;
    public final CaptureSession capture;
    public final long startTime;

    public CaptureMatchCheck(int expectedCount, Ref.IntRef counter, SnapshotManager snapshotManager, Ref.BooleanRef finishedFlag, CaptureSession targetSession, long id) {
        this.expectedCount = expectedCount;
        this.counter = counter;
        this.manager = snapshotManager;
        this.flag = finishedFlag;
        this.capture = targetSession;
        this.startTime = id;
    }

    @Override
    public final Object invoke() {
        CaptureSession targetSession = this.capture;
        long id = this.startTime;
        // Any counter change since creation makes the result false, even if canReuse still passes.
        return SnapshotManager.canReuse(this.manager, this.flag, targetSession, id) && this.expectedCount == this.counter.element;
    }
}
