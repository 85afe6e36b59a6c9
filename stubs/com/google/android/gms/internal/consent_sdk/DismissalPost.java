// Stand-in for the consent SDK's dismissal post (renamed consent_sdk.DismissalPost): gives the callback the error code it was built with.
package com.google.android.gms.internal.consent_sdk;

import consent.ConsentFormCallback;

public final class DismissalPost implements Runnable {
    private final ConsentFormCallback callback;
    private final int errorCode;

    public DismissalPost(ConsentFormCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        callback.onDismissed(errorCode);
    }
}
