// Stand-in for an ads-SDK crash reporter (renamed gms CrashReporter): reports go to the Android log.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
    public static CrashReporter get(Context context) {
        return new CrashReporter();
    }

    public void report(String where, Throwable t) {
        Log.w("Ads", where, t);
    }
}
