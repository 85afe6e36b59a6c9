// Stand-in for the ads SDK's app-open ad loader (renamed loader.LoadHelper): nothing is fetched; a
// load of an ad unit reports, on the next main-loop turn, a new app-open ad whose response id is
// the unit's id.
package loader;

import adload.LoadCallback;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.AppOpenAdImpl;

public final class LoadHelper {
    public static void load(String adUnitId, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(new AppOpenAdImpl("stand-in", adUnitId)));
    }
}
