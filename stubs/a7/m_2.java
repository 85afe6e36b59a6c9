// Stand-in for a renamed Kotlin runtime helper (a7.m_2, Kotlin's EmptyMap).
package a7;

import java.util.Collections;
import java.util.Map;

public final class m_2 {
    public static final Map j = Collections.emptyMap();
}
