// Stand-in for the consent SDK's form-manager task (renamed consent_sdk.FormManagerTask): kind 1 would load the next form, and there is no form server here, so it does nothing.
package com.google.android.gms.internal.consent_sdk;

public final class FormManagerTask implements Runnable {
    public FormManagerTask(int kind, ConsentFormManager manager) {
    }

    @Override
    public void run() {
    }
}
