// Stand-in for a renamed Kotlin runtime helper (s7.k_2, Kotlin's StringsKt; also seen as text.TextOps): blank test, replace, index, prefix, split.
package s7;

import java.util.Arrays;
import java.util.List;

public final class k_2 {
    private k_2() {
    }

    public static boolean L(CharSequence text) {
        return text.toString().isBlank();
    }

    public static String P(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    /** The mask is Kotlin's default-argument mask; the search starts at from either way. */
    public static int indexOf(String text, String part, int from, int mask) {
        return text.indexOf(part, from);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static List split(String text, String[] delimiters) {
        return Arrays.asList(text.split(java.util.regex.Pattern.quote(delimiters[0]), -1));
    }
}
