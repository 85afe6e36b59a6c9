// Stand-in for Kotlin's PlatformImplementations reflection cache: Throwable.addSuppressed.
package reflect;

import java.lang.reflect.Method;

/**
 * Unlike Kotlin's reflection cache, it holds no getSuppressed method.
 */
public final class ThrowableMethods {
    public static final Method addSuppressedMethod;

    static {
        Method method;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        addSuppressedMethod = method;
    }
}
