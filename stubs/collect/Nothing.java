// Stand-in for a collections library's empty immutable list (renamed collect.Nothing): one shared, always-empty List.
package collect;

import java.util.AbstractList;

public final class Nothing extends AbstractList<Object> {
    public static final Nothing VALUE = new Nothing();

    private Nothing() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("empty list, index " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
