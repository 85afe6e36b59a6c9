// Stand-in for AndroidX's WindowInsetsCompat.Impl (renamed insets.InsetsImpl): the insets and
// visibility of the given inset types, read from the platform's WindowInsets (same type bits).
package insets;

import android.graphics.Insets;
import android.view.WindowInsets;

import graphics.EdgeInsets;

public final class InsetsImpl {
    private final WindowInsets insets;

    InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public EdgeInsets getInsets(int typeMask) {
        Insets value = insets.getInsets(typeMask);
        // Keeps only top and bottom; AndroidX gives all four sides.
        return new EdgeInsets(value.top, value.bottom);
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }
}
