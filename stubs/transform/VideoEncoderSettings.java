// Stand-in for a media-export library's VideoEncoderSettings (renamed transform.VideoEncoderSettings): the requested video bitrate.
package transform;

public final class VideoEncoderSettings {
    /** Bits per second. */
    public final int bitrate;

    /** The other settings (the app passes -1, "default") are accepted and not kept. */
    public VideoEncoderSettings(int bitrate, int mode, int profile, int level, int keyFrameSeconds, int rate) {
        this.bitrate = bitrate;
    }
}
