/*
 * Holds two RectF frames, nativeFrame and imageFrame, as one value, with equality, hash and string
 * form derived from both. RectF is mutable, so changing a frame after using the pair as a map key
 * changes its hash.
 */
package app.capture;

import android.graphics.RectF;
import kotlin.jvm.internal.Intrinsics;

public final class AnchorPair {
    public final RectF nativeFrame;
    public final RectF imageFrame;

    public AnchorPair(RectF nativeFrame, RectF imageFrame) {
        this.nativeFrame = nativeFrame;
        this.imageFrame = imageFrame;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnchorPair)) {
            return false;
        }
        AnchorPair other = (AnchorPair) obj;
        if (!Intrinsics.areEqual(this.nativeFrame, other.nativeFrame)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageFrame, other.imageFrame)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is nativeFrame*31 + imageFrame, so swapping the frames normally changes it.
        // Equal pairs hash alike because equals compares the same two fields.
        return this.imageFrame.hashCode() + (this.nativeFrame.hashCode() * 31);
    }

    public final String toString() {
        return "Anchor(native=" + this.nativeFrame + ", image=" + this.imageFrame + ")";
    }
}
