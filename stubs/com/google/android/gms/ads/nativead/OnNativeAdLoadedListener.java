// Stand-in for the ads SDK's native-ad-loaded listener (NativeAd.OnNativeAdLoadedListener in
// com.google.android.gms.ads.nativead).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.internal.ads.NativeAdImpl;

public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAdImpl nativeAd);
}
