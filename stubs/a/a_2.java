// Stand-in for a renamed Kotlin runtime helper (a.a_2): a set of an array's elements, and closing after a block.
package a;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class a_2 {
    private a_2() {
    }

    public static Set E(Object[] items) {
        return new LinkedHashSet(Arrays.asList(items));
    }

    /** Closes; a failure while closing is added to the block's own failure, if any. */
    public static void i(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            if (cause == null) {
                throw new RuntimeException(e);
            }
            cause.addSuppressed(e);
        }
    }
}
