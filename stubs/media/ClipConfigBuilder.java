// Stand-in for a media library's clipping-configuration builder (renamed media.ClipConfigBuilder): copies the clip settings into a new config.
package media;

import com.google.android.gms.internal.ads.ClippingConfig;

public final class ClipConfigBuilder {
    private final ClippingConfig settings;

    public ClipConfigBuilder(ClippingConfig settings) {
        this.settings = settings;
    }

    public ClippingConfig build() {
        ClippingConfig built = new ClippingConfig(1);
        // Only the end position is copied; the library's builder carries every clipping setting.
        built.endPositionUs = settings.endPositionUs;
        return built;
    }
}
