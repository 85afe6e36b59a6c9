// Stand-in for the consent SDK's form manager (renamed consent_sdk.p_2): the loaded form (d, none until one is set) and its executor (b, which runs inline).
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class p_2 {
    public final AtomicReference<l_2> d = new AtomicReference<>();
    public final Executor b = Runnable::run;
}
