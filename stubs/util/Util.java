// Stand-in for a media library's time helpers (renamed util.Util): millisecond to microsecond conversion.
package util;

public final class Util {
    /** Marks "end of source"; kept as is by msToUs. */
    public static final long END_OF_SOURCE = Long.MIN_VALUE;
    /** Marks "no time given"; kept as is by msToUs. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private Util() {
    }

    public static long msToUs(long ms) {
        return ms == END_OF_SOURCE || ms == TIME_UNSET ? ms : ms * 1000;
    }
}
