/*
 * Holds only the AdMob plugin reference that banner call handling works with.
 */
package banner;

import com.getcapacitor.community.admob.AdMob;

/** The plugin a banner call is handled for; its banner controller comes from AdMob.getBannerController. */
public final class BannerCallHandler {
    public final AdMob plugin;

    public BannerCallHandler(AdMob plugin) {
        this.plugin = plugin;
    }
}
