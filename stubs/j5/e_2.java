// Stand-in for the ads SDK's NativeAdView (renamed j5.e_2): the view that holds a native ad.
package j5;

import android.content.Context;
import android.widget.FrameLayout;

public class e_2 extends FrameLayout {
    public e_2(Context context) {
        super(context);
    }
}
