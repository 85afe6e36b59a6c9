// Stand-in for a renamed Kotlin runtime helper (a7.o_2, Kotlin's MapsKt): a present value, a map's start size, a copy.
package a7;

import java.util.Collections;
import java.util.Map;
import java.util.NoSuchElementException;

public final class o_2 {
    private o_2() {
    }

    /** The value of key; throws when the map has no such key. */
    public static Object j0(Object key, Map map) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    public static int k0(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }

    /** A read-only copy of a one-entry map. */
    public static Map m0(Map map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
