// Stand-in for a renamed Kotlin runtime helper (r7.g_2, Kotlin's generateSequence): the seed, then
// each next value until next gives null.
package r7;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class g_2 {
    private g_2() {
    }

    public static Iterable j0(Object seed, j7.l_2 next) {
        return () -> new Iterator() {
            private Object value = seed;

            @Override
            public boolean hasNext() {
                return value != null;
            }

            @Override
            public Object next() {
                if (value == null) throw new NoSuchElementException();
                Object current = value;
                value = next.b(current);
                return current;
            }
        };
    }
}
