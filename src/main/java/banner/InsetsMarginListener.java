package banner;

import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;

import graphics.EdgeInsets;
import insets.InsetsImpl;
import insets.InsetsSnapshot;
import layout.GravityLayoutParams;

/**
 * Adds system insets to fixed base margins each time insets are applied. Because the base array is
 * never changed, repeated dispatches do not accumulate.
 */
public final class InsetsMarginListener implements View.OnApplyWindowInsetsListener {
    public final boolean ignoreBottomInsetWithIme;
    public final GravityLayoutParams layoutParams;
    public final int[] margins;

    public InsetsMarginListener(boolean ignoreBottomInsetWithIme, GravityLayoutParams layoutParams, int[] margins) {
        this.ignoreBottomInsetWithIme = ignoreBottomInsetWithIme;
        this.layoutParams = layoutParams;
        this.margins = margins;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        InsetsImpl impl = InsetsSnapshot.of(windowInsets, view).impl;
        // 647: the system bars and the display cutout.
        EdgeInsets systemInsets = impl.getInsets(647);
        int bottomInset = systemInsets.bottom;
        // The bottom inset is dropped to 0 when the IME (type 8) is visible with a positive bottom
        // and the flag is set.
        if (impl.isVisible(8) && impl.getInsets(8).bottom > 0 && this.ignoreBottomInsetWithIme) {
            bottomInset = 0;
        }
        GravityLayoutParams params = this.layoutParams;
        // vertical gravity is top
        if ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            params.setMargins(margins[0], margins[1] + systemInsets.top, margins[2], margins[3]);
        } else {
            // Example: base bottom margin 16 with a bottom inset of 48 gives a bottom margin of
            // 64.
            params.setMargins(margins[0], margins[1], margins[2], margins[3] + bottomInset);
        }
        view.setLayoutParams(params);
        // Insets are returned unconsumed, so other listeners still receive them.
        return windowInsets;
    }
}
