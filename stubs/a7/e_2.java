// Stand-in for a renamed Kotlin runtime helper (a7.e_2, Kotlin's ArraysKt): an array as a list.
package a7;

import java.util.Arrays;
import java.util.List;

public final class e_2 {
    private e_2() {
    }

    public static List h0(Object[] items) {
        return Arrays.asList(items);
    }
}
