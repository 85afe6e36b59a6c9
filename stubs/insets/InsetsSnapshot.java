// Stand-in for AndroidX's WindowInsetsCompat (renamed insets.InsetsSnapshot): wraps the platform's
// insets.
package insets;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsSnapshot {
    public final InsetsImpl impl;

    private InsetsSnapshot(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    public static InsetsSnapshot of(WindowInsets insets, View view) {
        // The view is ignored; AndroidX uses an attached view's root insets.
        return new InsetsSnapshot(insets);
    }
}
