// Stand-in for the AdMob plugin's banner options (renamed plugin.BannerOptions): size type, ad unit
// id, and the variant and mode a request is compared on.
package plugin;

import banner.BannerSizeType;

public class BannerOptions {
    public BannerSizeType sizeType;
    public String adId;
    public int variant;
    public int mode;
}
