// Stand-in for the ads plugin's ad lifetime (renamed timing.Lifetime): start and duration on the
// elapsed-realtime clock, in nanoseconds.
package timing;

public class Lifetime {
    public final long start;
    public final long duration;

    public Lifetime(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }
}
