// Stand-in for the ads SDK's AdLoader for native ads (renamed ads.NativeAdLoader): nothing is
// fetched; a load reports, on the next main-loop turn, a native ad whose headline is the ad unit id
// and which has no other assets.
package ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.OnNativeAdLoadedListener;
import com.google.android.gms.internal.ads.NativeAdImpl;

public final class NativeAdLoader {
    public static void load(String adUnitId, OnNativeAdLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new NativeAdImpl(adUnitId, null, null, null, null, null)));
    }
}
