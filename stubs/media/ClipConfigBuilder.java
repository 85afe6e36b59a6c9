// Stand-in for a media library's clipping-configuration builder (renamed media.ClipConfigBuilder): copies the clip settings into a new config.
package media;

import com.google.android.gms.internal.ads.ty;

public final class ClipConfigBuilder {
    private final ty settings;

    public ClipConfigBuilder(ty settings) {
        this.settings = settings;
    }

    public ty build() {
        ty built = new ty(1);
        built.b = settings.b;
        return built;
    }
}
