// Stand-in for a renamed Kotlin runtime helper (a7.j_2, Kotlin's addAll): adds every element of an iterable.
package a7;

import java.util.Collection;

public final class j_2 {
    private j_2() {
    }

    public static void j0(Collection target, Iterable items) {
        for (Object item : items) {
            target.add(item);
        }
    }
}
