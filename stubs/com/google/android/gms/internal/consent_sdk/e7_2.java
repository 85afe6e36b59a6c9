// Stand-in for the consent SDK's consent-information request (renamed consent_sdk.e7_2): there is no consent server here, so the request fails and tells its failure listener.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consentinfo.ConsentParameters;

public final class e7_2 implements Runnable {
    private final b2_2 failure;

    public e7_2(c_2 components, Activity activity, ConsentParameters parameters, b2_2 success, b2_2 failure, int kind) {
        this.failure = failure;
    }

    @Override
    public void run() {
        failure.a();
    }
}
