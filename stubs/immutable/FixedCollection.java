// Stand-in for Guava's ImmutableCollection.
package immutable;

import java.util.ArrayList;

/**
 * Mutable through ArrayList, unlike Guava's ImmutableCollection, whose add methods throw.
 */
public class FixedCollection extends ArrayList {
}
