// Stand-in for a renamed Kotlin runtime helper (a7.n_2, Kotlin's EmptySet).
package a7;

import java.util.Collections;
import java.util.Set;

public final class n_2 {
    public static final Set j = Collections.emptySet();
}
