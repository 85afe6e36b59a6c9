// Stand-in for a renamed ads-SDK flag (gms le1): a flag whose r() gives its value (none is set here).
package com.google.android.gms.internal.ads;

public class le1 {
    public static final le1 s = new le1();

    public Object r() {
        return null;
    }
}
