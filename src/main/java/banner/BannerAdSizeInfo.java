/*
 * An immutable width and height pair that is also a JSObject with "width" and "height" entries, so
 * it can be passed straight to call.resolve or to an event. Equality and hashing use only the two
 * fields. BannerLoadTask relies on this to skip a size event when nothing has changed.
 */
package banner;

import ads.BannerSize;
import ads.BannerView;

import com.getcapacitor.JSObject;

import java.util.Objects;

public final class BannerAdSizeInfo extends JSObject {
    public final int height;
    public final int width;

    public BannerAdSizeInfo(BannerView adView) {
        // The ad view must report a size; a null size throws NullPointerException here.
        BannerSize adSize = adView.getAdSize();
        Objects.requireNonNull(adSize);
        int width = adSize.width;
        BannerSize adSizeForHeight = adView.getAdSize();
        Objects.requireNonNull(adSizeForHeight);
        this.width = width;
        this.height = adSizeForHeight.height;
        // Calls the super put directly, because the overridden put(String, int) always throws.
        super.put("width", width);
        super.put("height", adSizeForHeight.height);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BannerAdSizeInfo)) {
            return false;
        }
        BannerAdSizeInfo otherSize = (BannerAdSizeInfo) other;
        return this.width == otherSize.width && this.height == otherSize.height;
    }

    // Entries are set only by the constructors; direct puts are rejected.
    @Override
    public final JSObject put(String key, int value) {
        // Only this put(String, int) overload is overridden here. The helper never returns, and
        // its return type exists only so the line can be written as a throw.
        throw sneakyThrow(new Exception("Do not put elements directly here use the constructor"));
    }

    @Override
    public final int hashCode() {
        // For example, width 320 and height 50 give 50 + 320 * 31 = 9970.
        return Integer.hashCode(this.height) + Integer.hashCode(this.width) * 31;
    }

    @Override
    public final String toString() {
        return "BannerAdSizeInfo(width=" + this.width + ", height=" + this.height + ")";
    }

    public BannerAdSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
        super.put("width", width);
        super.put("height", height);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
