// Stand-in for a renamed Kotlin runtime helper (j7.a_2, Kotlin's Function0).
package j7;

public interface a_2 {
    Object a();

    /** Kotlin's own name for a, which some callers use. */
    default Object invoke() {
        return a();
    }
}
