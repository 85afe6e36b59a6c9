// Stand-in for a renamed Kotlin runtime helper (z6.c_2, Kotlin's Pair).
package z6;

public final class c_2 {
    public final Object j;
    public final Object k;

    public c_2(Object first, Object second) {
        this.j = first;
        this.k = second;
    }
}
