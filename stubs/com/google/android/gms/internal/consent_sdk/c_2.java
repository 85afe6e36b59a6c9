// Stand-in for the consent SDK's component holder (renamed consent_sdk.c_2): one per process, with the lazy form manager (e), the lazy consent information (h, none until an app sets it) and the background executor (c, which runs inline).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class c_2 {
    private static c_2 instance;
    public final Object c = (Executor) Runnable::run;
    public final b7_2 e = new b7_2(new p_2());
    public final b7_2 h = new b7_2(null);

    public static synchronized c_2 q(Activity activity) {
        if (instance == null) instance = new c_2();
        return instance;
    }
}
