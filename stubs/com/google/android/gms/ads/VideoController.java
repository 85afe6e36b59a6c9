// Stand-in for the ads SDK's VideoController (com.google.android.gms.ads.VideoController): whether
// the ad has video.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideo;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }
}
