// Stand-in for the consent SDK's retry listener (renamed consent_sdk.b2_2): when the retried request ends, the retry is no longer in progress.
package com.google.android.gms.internal.consent_sdk;

public final class b2_2 {
    private final y2_2 info;

    public b2_2(y2_2 info) {
        this.info = info;
    }

    public void a() {
        synchronized (info.e) {
            info.h = false;
        }
    }
}
