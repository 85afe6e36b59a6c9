// Stand-in for a media library's precondition helpers (renamed checks.Checks): throws on a failed argument or state check.
package checks;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    /** The message is the template with its "%s" filled by arg. */
    public static void checkArgument(boolean ok, String template, Object arg) {
        if (!ok) throw new IllegalArgumentException(String.format(template, arg));
    }

    public static void checkArgument(boolean ok, String template, long arg) {
        if (!ok) throw new IllegalArgumentException(formatMessage(template, arg));
    }

    /** Fills each "%s" of the template with the next argument. */
    public static String formatMessage(String template, Object... args) {
        return String.format(template, args);
    }

    public static void checkState(boolean ok) {
        if (!ok) throw new IllegalStateException();
    }
}
