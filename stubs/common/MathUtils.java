// Stand-in for a media library's Util.constrainValue.
package common;

public final class MathUtils {
    public static long constrain(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
