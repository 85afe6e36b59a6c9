// Stand-in for the consent SDK's consent information (renamed consent_sdk.ConsentInformationImpl): its status, whether an update was requested, the update's result, the retry flag under its lock, its components and request parameters.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

import consentinfo.ConsentParameters;

public final class ConsentInformationImpl {
    public final ConsentComponents components;
    public final Update update = new Update();
    public final Object lock = new Object();
    public boolean retryInProgress;
    public ConsentParameters parameters;
    public int status;
    public boolean updateRequested;

    public ConsentInformationImpl(ConsentComponents components) {
        this.components = components;
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean wasUpdateRequested() {
        return updateRequested;
    }

    /** The consent-information update: its result once one arrived. */
    public static final class Update {
        public final AtomicReference<Object> result = new AtomicReference<>();
    }
}
