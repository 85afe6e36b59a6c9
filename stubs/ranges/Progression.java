// Stand-in for a renamed Kotlin runtime helper (ranges.Progression, Kotlin's IntProgression): first to last by step.
package ranges;

import java.util.Iterator;

public class Progression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public Progression(int first, int last, int step) {
        // Kotlin rejects step zero and aligns last to the step; here first 0, last 5, step 2 never
        // ends.
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new ProgressionIterator(first, last, step);
    }
}
