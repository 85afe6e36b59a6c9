// Stand-in for the ads SDK's NativeAdView (com.google.android.gms.ads.nativead.NativeAdView): the
// view that holds a native ad. The SDK registers the asset views for click tracking; the stand-in
// tracks nothing.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.NativeAdImpl;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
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

    public void setAdChoicesView(AdChoicesView view) {
    }

    /**
     * Keeps nothing; the SDK's version registers the ad for impression and click tracking.
     */
    public void setNativeAd(NativeAdImpl nativeAd) {
    }
}
