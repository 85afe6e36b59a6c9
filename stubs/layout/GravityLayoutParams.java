// Stand-in for AndroidX's CoordinatorLayout.LayoutParams (renamed layout.GravityLayoutParams):
// margin layout params with a gravity.
package layout;

import android.widget.FrameLayout;

public class GravityLayoutParams extends FrameLayout.LayoutParams {
    public GravityLayoutParams(int width, int height) {
        super(width, height);
    }
}
