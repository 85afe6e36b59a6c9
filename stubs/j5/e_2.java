// Stand-in for the ads SDK's NativeAdView (renamed j5.e_2): the view that holds a native ad. The
// SDK registers the asset views for click tracking; the stand-in tracks nothing.
package j5;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.NativeAdImpl;

public class e_2 extends FrameLayout {
    public e_2(Context context) {
        super(context);
    }

    public void setMediaView(b_2 view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setAdChoicesView(a_2 view) {
    }

    public void setNativeAd(NativeAdImpl nativeAd) {
    }
}
