// Stand-in for a renamed Kotlin runtime helper (k7.l_2, Kotlin's Ref.BooleanRef): a boolean a lambda can change.
package k7;

public final class l_2 implements java.io.Serializable {
    public boolean j;
}
