// Stand-in for the consent SDK's main-thread helper (renamed consent_sdk.e0_2): the main-thread handler (a) and the check that the caller is on the main thread (a()).
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public final class e0_2 {
    public static final Handler a = new Handler(Looper.getMainLooper());

    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Must be called from the main thread.");
    }
}
