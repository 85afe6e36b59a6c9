// Stand-in for the consent SDK's consent information (renamed consent_sdk.y2_2): its status (b()), whether an update was requested (d()), the update's result (c.c), the retry flag h under lock e, its components (b) and request parameters (i).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.atomic.AtomicReference;

import consentinfo.ConsentParameters;

public final class y2_2 {
    public final c_2 b;
    public final Update c = new Update();
    public final Object e = new Object();
    public boolean h;
    public ConsentParameters i;
    public int status;
    public boolean updateRequested;

    public y2_2(c_2 components) {
        this.b = components;
    }

    public int b() {
        return status;
    }

    public boolean d() {
        return updateRequested;
    }

    /** The consent-information update: c holds its result once one arrived. */
    public static final class Update {
        public final AtomicReference<Object> c = new AtomicReference<>();
    }
}
