// Stand-in for the ads SDK's AdSize (renamed ads.BannerSize): a banner's width and height in dp. The
// anchored adaptive size takes the whole width and 15 % of it as height, kept within 50..90 dp;
// a width below 1 gives 0x0, the INVALID size.
package ads;

import android.content.Context;

public class BannerSize {
    public static final BannerSize INVALID = new BannerSize(0, 0);
    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerSize adaptive(Context context, int widthDp) {
        return widthDp < 1 ? new BannerSize(0, 0) : new BannerSize(widthDp, Math.max(50, Math.min(90, widthDp * 15 / 100)));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BannerSize && ((BannerSize) other).width == width && ((BannerSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
