// Stand-in for a media library's playback-info update (renamed gms gu1): acknowledged operations (b), whether it is a position discontinuity (c) and why (d), the new playback info (e).
package com.google.android.gms.internal.ads;

public final class gu1 {
    public final int b;
    public final boolean c;
    public final int d;
    public final Object e;

    public gu1(int operationAcks, boolean discontinuity, int discontinuityReason, Object playbackInfo) {
        this.b = operationAcks;
        this.c = discontinuity;
        this.d = discontinuityReason;
        this.e = playbackInfo;
    }
}
