// Stand-in for a renamed Kotlin runtime helper (a7.l_2, Kotlin's EmptyList).
package a7;

import java.util.AbstractList;

public final class l_2 extends AbstractList {
    public static final l_2 j = new l_2();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
