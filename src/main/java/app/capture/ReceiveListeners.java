/*
 * Value type bundling a list, a ProjectionSet and a map, with equality, hashing and string form
 * over all three in field order.
 */
package app.capture;

import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiveListeners {
    public final List updateListener;
    public final ProjectionSet projection;
    public final Map matchListener;

    public ReceiveListeners(List list, ProjectionSet projectionSet, Map map) {
        // Only the list and the map are null-checked, under the names update and match, which
        // appear in the exception message. projectionSet is stored without a check.
        Intrinsics.checkNotNullParameter(list, "update");
        Intrinsics.checkNotNullParameter(map, "match");
        this.updateListener = list;
        this.projection = projectionSet;
        this.matchListener = map;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReceiveListeners)) {
            return false;
        }
        ReceiveListeners other = (ReceiveListeners) obj;
        if (!Intrinsics.areEqual(this.updateListener, other.updateListener)) {
            return false;
        }
        // projection uses ProjectionSet.equals, so distinct sets with equal lists still match.
        if (!Intrinsics.areEqual(this.projection, other.projection)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.matchListener, other.matchListener)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is (update*31 + projection)*31 + match, which mirrors the order equals uses.
        return this.matchListener.hashCode() + ((this.projection.hashCode() + (this.updateListener.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "ReceiveListeners(update=" + this.updateListener + ", projection=" + this.projection + ", match=" + this.matchListener + ")";
    }
}
