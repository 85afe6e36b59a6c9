// Stand-in for the ads SDK's VideoController (renamed z4.k2_2): whether the ad has video (a).
package z4;

public class k2_2 {
    private final boolean hasVideo;

    public k2_2(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean a() {
        return hasVideo;
    }
}
