// Stand-in for the ads SDK's native ad image (renamed ja0): its drawable (l).
package com.google.android.gms.internal.ads;

public class ja0 {
    public final Object l;

    public ja0(Object drawable) {
        this.l = drawable;
    }
}
