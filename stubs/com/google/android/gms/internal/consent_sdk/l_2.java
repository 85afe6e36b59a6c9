// Stand-in for the consent SDK's consent form (renamed consent_sdk.l_2): shown, it is closed at once without an error.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import consent.ConsentFormCallback;

public final class l_2 {
    public void a(Activity activity, ConsentFormCallback callback) {
        callback.onDismissed(null);
    }
}
