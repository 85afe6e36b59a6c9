// Stand-in for a renamed Kotlin runtime helper (s7.k_2, Kotlin's StringsKt): blank test and replace.
package s7;

public final class k_2 {
    private k_2() {
    }

    public static boolean L(CharSequence text) {
        return text.toString().isBlank();
    }

    public static String P(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
