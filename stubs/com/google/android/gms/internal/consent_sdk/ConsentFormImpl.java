// Stand-in for the consent SDK's consent form (renamed consent_sdk.ConsentFormImpl): shown, it is closed at once without an error.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentFormCallback;

public final class ConsentFormImpl {
    public void show(Activity activity, ConsentFormCallback callback) {
        callback.onDismissed(null);
    }
}
