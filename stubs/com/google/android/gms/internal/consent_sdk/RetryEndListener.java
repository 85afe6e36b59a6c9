// Stand-in for the consent SDK's retry listener (renamed consent_sdk.RetryEndListener): when the retried request ends, the retry is no longer in progress.
package com.google.android.gms.internal.consent_sdk;

public final class RetryEndListener {
    private final ConsentInformationImpl info;

    public RetryEndListener(ConsentInformationImpl info) {
        this.info = info;
    }

    public void onRequestEnded() {
        synchronized (info.lock) {
            info.retryInProgress = false;
        }
    }
}
