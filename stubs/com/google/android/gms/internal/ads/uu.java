// Stand-in for an ads-SDK crash reporter (renamed gms uu): reports go to the Android log.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class uu {
    public static uu a(Context context) {
        return new uu();
    }

    public void c(String where, Throwable t) {
        Log.w("Ads", where, t);
    }
}
