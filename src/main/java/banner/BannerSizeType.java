/*
 * Pairs each requestable banner kind with a fixed BannerSize, or null when the kind is adaptive.
 */
package banner;

import ads.BannerSize;

/** The banner sizes a load can ask for. An adaptive banner has no fixed size: it follows the width. */
public enum BannerSizeType {
    BANNER(new BannerSize(320, 50)),
    ADAPTIVE_BANNER(null);

    public final BannerSize adSize;

    BannerSizeType(BannerSize adSize) {
        this.adSize = adSize;
    }
}
