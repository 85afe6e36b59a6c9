// Stand-in for a renamed Kotlin runtime helper (j7.q_2, Kotlin's Function3).
package j7;

public interface q_2 {
    Object g(Object first, Object second, Object third);
}
