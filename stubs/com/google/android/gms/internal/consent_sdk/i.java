// Stand-in for the consent SDK's form-manager task (renamed consent_sdk.i): kind 1 would load the next form, and there is no form server here, so it does nothing.
package com.google.android.gms.internal.consent_sdk;

public final class i implements Runnable {
    public i(int kind, p_2 manager) {
    }

    @Override
    public void run() {
    }
}
