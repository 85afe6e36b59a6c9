// Stand-in for the consent SDK's consent-information request (renamed consent_sdk.ConsentInfoRequest): there is no consent server here, so the request fails and tells its failure listener.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consentinfo.ConsentParameters;

public final class ConsentInfoRequest implements Runnable {
    private final RetryEndListener failure;

    public ConsentInfoRequest(ConsentComponents components, Activity activity, ConsentParameters parameters, RetryEndListener success, RetryEndListener failure, int kind) {
        this.failure = failure;
    }

    @Override
    public void run() {
        failure.onRequestEnded();
    }
}
