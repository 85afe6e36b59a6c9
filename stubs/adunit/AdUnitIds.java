// Stand-in for the AdMob plugin's ad unit resolver (renamed adunit.AdUnitIds): the id the options
// give.
package adunit;

import android.content.Context;

import ads.LoadRequest;

import plugin.BannerOptions;

public final class AdUnitIds {
    public static String resolve(BannerOptions options, LoadRequest request, String tag, Context context) {
        return options.adId;
    }
}
