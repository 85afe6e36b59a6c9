/*
 * Collects the fields that capture callbacks share for one session: pending work, cancel and
 * finish flags, timeout, listeners and token.
 */
package app.capture;

import android.os.SystemClock;

import appopen.DeferredAction;
import kotlin.jvm.functions.Function1;
import tasks.PendingTimeout;

/**
 * Mutable per-capture state. Only id, name and epoch are fixed.
 */
public final class CaptureSession {
    public ResultAction pendingSnapshot;
    public boolean cancelled;
    public PendingTimeout timeout;
    public Function1 touchTest;
    public CaptureStateAction failure;
    public DeferredAction listener;
    public Function1 onTouch;
    public String token;
    public final String id;
    public final String name;
    public final long epoch;
    public long lastUpdate;
    public boolean finished;

    public CaptureSession(String id, String name, long epoch) {
        this.id = id;
        this.name = name;
        this.epoch = epoch;
        // uptimeMillis stops during deep sleep, so lastUpdate is comparable only with other
        // uptimeMillis readings, not wall-clock times.
        this.lastUpdate = SystemClock.uptimeMillis();
    }
}
