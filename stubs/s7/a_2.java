// Stand-in for a renamed Kotlin runtime helper (s7.a_2, Kotlin's Charsets).
package s7;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
