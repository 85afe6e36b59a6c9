/*
 * Value type holding width, height, a direction int, an alpha float and a Configuration, compared,
 * hashed and printed on all five fields.
 */
package app.capture;

import android.content.res.Configuration;
import kotlin.jvm.internal.Intrinsics;

public final class ViewState {
    public final int width;
    public final int height;
    public final int direction;
    public final float alpha;
    public final Configuration configuration;

    public ViewState(int width, int height, int direction, float alpha, Configuration configuration) {
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.alpha = alpha;
        this.configuration = configuration;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewState)) {
            return false;
        }
        ViewState other = (ViewState) obj;
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (this.direction != other.direction) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f,
        // matching Float.hashCode.
        if (Float.compare(this.alpha, other.alpha) != 0) {
            return false;
        }
        // configuration is compared last, after the cheaper primitive fields.
        if (!Intrinsics.areEqual(this.configuration, other.configuration)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Same 31-multiplier chain in field order. Width 1 and height 2 give 1*31 + 2 = 33 before
        // direction is folded in.
        return this.configuration.hashCode() + ((Float.hashCode(this.alpha) + ((Integer.hashCode(this.direction) + ((Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "ViewState(width=" + this.width + ", height=" + this.height + ", direction=" + this.direction + ", alpha=" + this.alpha + ", configuration=" + this.configuration + ")";
    }
}
