// Stand-in for a renamed Kotlin runtime helper (k7.m_2, Kotlin's Ref.IntRef): an int a lambda can change.
package k7;

public final class m_2 implements java.io.Serializable {
    public int j;
}
