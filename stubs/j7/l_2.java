// Stand-in for a renamed Kotlin runtime helper (j7.l_2, Kotlin's Function1).
package j7;

public interface l_2 {
    Object b(Object value);

    /** Kotlin's own name for b, which some callers use. */
    default Object invoke(Object value) {
        return b(value);
    }
}
