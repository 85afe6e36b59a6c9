/*
 * Value type for one capture: width and height, an origin list, a reference width and height, and
 * a list of parts. equals and hashCode cover all six fields. ArrayList equality is element-wise
 * and ordered, so two regions match only when both lists hold equal elements in the same order.
 */
package app.capture;

import java.util.ArrayList;

public final class CaptureRegion {
    public final int width;
    public final int height;
    public final ArrayList origin;
    public final int referenceWidth;
    public final int referenceHeight;
    public final ArrayList parts;

    public CaptureRegion(int width, int height, ArrayList origin, int referenceWidth, int referenceHeight, ArrayList parts) {
        this.width = width;
        this.height = height;
        this.origin = origin;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.parts = parts;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CaptureRegion)) {
                return false;
            }
            CaptureRegion region = (CaptureRegion) obj;
            // The int fields are checked before the list comparisons, and any mismatch
            // short-circuits to false.
            if (this.width != region.width || this.height != region.height || !this.origin.equals(region.origin) || this.referenceWidth != region.referenceWidth || this.referenceHeight != region.referenceHeight || !this.parts.equals(region.parts)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // A 31-multiplier chain in field order. For width 2 and height 3, the first two steps give
        // 2*31 = 62 and then (3 + 62)*31 = 2015, before origin is added.
        int hash = Integer.hashCode(this.width) * 31;
        hash = (Integer.hashCode(this.height) + hash) * 31;
        hash = (this.origin.hashCode() + hash) * 31;
        hash = (Integer.hashCode(this.referenceWidth) + hash) * 31;
        hash = (Integer.hashCode(this.referenceHeight) + hash) * 31;
        return this.parts.hashCode() + hash;
    }

    public final String toString() {
        return "Capture(width=" + this.width + ", height=" + this.height + ", origin=" + this.origin + ", referenceWidth=" + this.referenceWidth + ", referenceHeight=" + this.referenceHeight + ", parts=" + this.parts + ")";
    }
}
