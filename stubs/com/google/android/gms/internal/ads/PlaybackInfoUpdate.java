// Stand-in for a media library's playback-info update (renamed gms PlaybackInfoUpdate): acknowledged operations, whether it is a position discontinuity and why, the new playback info.
package com.google.android.gms.internal.ads;

public final class PlaybackInfoUpdate {
    public final int operationAcks;
    public final boolean positionDiscontinuity;
    public final int discontinuityReason;
    public final Object playbackInfo;

    public PlaybackInfoUpdate(int operationAcks, boolean discontinuity, int discontinuityReason, Object playbackInfo) {
        this.operationAcks = operationAcks;
        this.positionDiscontinuity = discontinuity;
        this.discontinuityReason = discontinuityReason;
        this.playbackInfo = playbackInfo;
    }
}
