// Stand-in for the ads plugin's ad lifetime (renamed timing.Lifetime): made with a length in
// seconds, it holds its start and duration on the elapsed-realtime clock, in nanoseconds.
package timing;

import android.os.SystemClock;

public class Lifetime {
    public final long start;
    public final long duration;

    public Lifetime(long seconds) {
        this.start = SystemClock.elapsedRealtimeNanos();
        this.duration = seconds * 1_000_000_000L;
    }
}
