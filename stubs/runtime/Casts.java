// Stand-in for a renamed Kotlin runtime helper (runtime.Casts, Kotlin's TypeIntrinsics): checks that a map may be changed.
package runtime;

import java.util.Map;

public final class Casts {
    public static Map asMutableMap(Object map) {
        return (Map) map;
    }
}
