// Stand-in for the consent SDK's component holder (renamed consent_sdk.ConsentComponents): one per process, with the lazy form manager, the lazy consent information (none until an app sets it) and the background executor (which runs inline).
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class ConsentComponents {
    private static ConsentComponents instance;

    public final Object backgroundExecutor = (Executor) Runnable::run;
    public final LazyProvider formManager = new LazyProvider(new ConsentFormManager());
    public final LazyProvider consentInformation = new LazyProvider(null);

    public static synchronized ConsentComponents get(Activity activity) {
        if (instance == null) instance = new ConsentComponents();
        return instance;
    }
}
