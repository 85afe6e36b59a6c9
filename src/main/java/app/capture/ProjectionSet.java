/*
 * Value type with three lists, compared, hashed and printed on all three. webItems is set to the
 * empty list whatever the arguments, so two sets can differ only in nativeItems and noneItems.
 */
package app.capture;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectionSet {
    public final List nativeItems;
    public final List webItems;
    public final List noneItems;

    /**
     * Bit 1 of defaults substitutes an empty list for nativeItems, and bit 4 does the same for noneItems.
     * For example, defaults = 5 ignores both arguments and defaults = 0 keeps both.
     */
    public ProjectionSet(List nativeItems, List noneItems, int defaults) {
        List empty = CollectionsKt.emptyList();
        // Other bits of defaults, such as 2, have no effect. With bit 1 clear, the caller's list
        // is stored as given.
        this.nativeItems = (defaults & 1) != 0 ? empty : nativeItems;
        this.webItems = empty;
        this.noneItems = (defaults & 4) != 0 ? empty : noneItems;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProjectionSet)) {
            return false;
        }
        ProjectionSet other = (ProjectionSet) obj;
        if (!Intrinsics.areEqual(this.nativeItems, other.nativeItems)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webItems, other.webItems)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.noneItems, other.noneItems)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is (native*31 + web)*31 + none, in field order.
        return this.noneItems.hashCode() + ((this.webItems.hashCode() + (this.nativeItems.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Projection(native=" + this.nativeItems + ", web=" + this.webItems + ", none=" + this.noneItems + ")";
    }
}
