// Stand-in for a renamed Kotlin runtime helper (j7.p_2, Kotlin's Function2).
package j7;

public interface p_2 {
    Object h(Object first, Object second);
}
