// Stand-in for a media-export library's encoder factory (renamed transform.EncoderFactory), used both as its builder and as the built factory.
package transform;

import android.content.Context;

public final class EncoderFactory {
    public VideoEncoderSettings videoEncoderSettings;
    public boolean enableFallback;

    /** Builder role; the stand-in encoder needs nothing from the context. */
    public EncoderFactory(Context context) {
    }

    /** Built role: a copy of the builder's settings. */
    public EncoderFactory(EncoderFactory builder) {
        this.videoEncoderSettings = builder.videoEncoderSettings;
        this.enableFallback = builder.enableFallback;
    }
}
