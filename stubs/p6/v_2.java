// Stand-in for a renamed Kotlin runtime helper (p6.v_2, Kotlin's listOf of one element).
package p6;

import java.util.Collections;
import java.util.List;

public final class v_2 {
    private v_2() {
    }

    public static List D(Object item) {
        return Collections.singletonList(item);
    }
}
