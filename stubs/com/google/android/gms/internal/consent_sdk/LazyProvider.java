// Stand-in for the consent SDK's lazy provider (renamed consent_sdk.LazyProvider): gives the value it holds.
package com.google.android.gms.internal.consent_sdk;

public final class LazyProvider {
    public Object value;

    public LazyProvider(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
