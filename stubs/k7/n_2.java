// Stand-in for a renamed Kotlin runtime helper (k7.n_2, Kotlin's Ref.ObjectRef): a reference a lambda can change.
package k7;

public final class n_2 implements java.io.Serializable {
    public Object j;
}
