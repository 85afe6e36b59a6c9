// Stand-in for a media library's frame-timing settings.
package video;

public class FrameConfig {
    public boolean enabled;
}
