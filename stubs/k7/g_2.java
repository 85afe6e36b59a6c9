// Stand-in for a renamed Kotlin runtime helper (k7.g_2, Kotlin's FunctionReferenceImpl): a function reference that keeps its receiver.
package k7;

public class g_2 {
    /** The bound receiver. */
    public final Object k;

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        this.k = receiver;
    }
}
