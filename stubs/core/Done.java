// Stand-in for a renamed Kotlin runtime helper (core.Done, Kotlin's Unit): the value a function returns when it has none.
package core;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
