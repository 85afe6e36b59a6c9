// Stand-in for a media library's clipping properties of a media item (renamed media.ConfigHolder).
package media;

import com.google.android.gms.internal.ads.ty;

public final class ConfigHolder {
    public final ty config;

    public ConfigHolder(ty config) {
        this.config = config;
    }
}
