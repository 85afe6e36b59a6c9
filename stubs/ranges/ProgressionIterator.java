// Stand-in for a renamed Kotlin runtime helper (ranges.ProgressionIterator, Kotlin's IntProgressionIterator).
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Steps like Kotlin's IntProgressionIterator, but its state fields are public and mutable, and it
 * has no unboxed nextInt.
 */
public class ProgressionIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasMore;
    public int nextValue;

    public ProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == last) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
