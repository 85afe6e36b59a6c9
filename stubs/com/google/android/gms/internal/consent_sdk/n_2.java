// Stand-in for the consent SDK's dismissal post (renamed consent_sdk.n_2): gives the callback the error code it was built with.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentFormCallback;

public final class n_2 implements Runnable {
    private final ConsentFormCallback callback;
    private final int errorCode;

    public n_2(ConsentFormCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.onDismissed(errorCode);
    }
}
