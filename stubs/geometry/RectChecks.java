// Stand-in for a renamed geometry helper (geometry.RectChecks): whether a rectangle can be drawn.
package geometry;

import android.graphics.RectF;

public final class RectChecks {
    private RectChecks() {
    }

    /** Finite edges and a positive width and height. */
    public static boolean isValid(RectF rect) {
        return Float.isFinite(rect.left) && Float.isFinite(rect.top) && Float.isFinite(rect.right)
                && Float.isFinite(rect.bottom) && rect.width() > 0f && rect.height() > 0f;
    }
}
