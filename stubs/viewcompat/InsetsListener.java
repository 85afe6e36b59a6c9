// Stand-in for AndroidX core's OnApplyWindowInsetsListener.
package viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsState applyInsets(View view, InsetsState insets);
}
