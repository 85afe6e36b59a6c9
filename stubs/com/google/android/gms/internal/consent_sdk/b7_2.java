// Stand-in for the consent SDK's lazy provider (renamed consent_sdk.b7_2): gives the value it holds.
package com.google.android.gms.internal.consent_sdk;

public final class b7_2 {
    public Object value;

    public b7_2(Object value) {
        this.value = value;
    }

    public Object d() {
        return value;
    }
}
