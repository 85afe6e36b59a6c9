// Stand-in for a renamed ads-SDK flag (gms Flag): the URL flag, whose get() gives its value (none is set here).
package com.google.android.gms.internal.ads;

public class Flag {
    public static final Flag URL = new Flag();

    public Object get() {
        return null;
    }
}
