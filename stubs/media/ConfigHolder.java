// Stand-in for a media library's clipping properties of a media item (renamed media.ConfigHolder).
package media;

import com.google.android.gms.internal.ads.ClippingConfig;

public final class ConfigHolder {
    public final ClippingConfig config;

    public ConfigHolder(ClippingConfig config) {
        this.config = config;
    }
}
