// Stand-in for Guava's ImmutableList, with its size as a field.
package immutable;

public class FixedList extends FixedCollection {
    /**
     * A plain field that is not kept in step with the elements, unlike Guava, where size() counts
     * them.
     */
    public int size;
}
