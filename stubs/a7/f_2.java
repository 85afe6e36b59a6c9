// Stand-in for a renamed Kotlin runtime helper (a7.f_2, Kotlin's collectionSizeOrDefault): a size to start a copy with.
package a7;

import java.util.Collection;

public final class f_2 {
    private f_2() {
    }

    public static int i0(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
