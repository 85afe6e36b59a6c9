// Stand-in for a renamed media-library sample-rate holder (gms x2_2): e = frames per second, j = frame count.
package com.google.android.gms.internal.ads;

public class x2_2 {
    public long e;
    public long j;
}
