// Stand-in for the consent SDK's form manager (renamed consent_sdk.ConsentFormManager): the loaded form (none until one is set) and its executor (which runs inline).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentFormManager {
    public final AtomicReference<ConsentFormImpl> loadedForm = new AtomicReference<>();
    public final Executor executor = Runnable::run;
}
