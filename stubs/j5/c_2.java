// Stand-in for the ads SDK's native-ad-loaded listener (renamed j5.c_2).
package j5;

import com.google.android.gms.internal.ads.NativeAdImpl;

public interface c_2 {
    void f(NativeAdImpl nativeAd);
}
