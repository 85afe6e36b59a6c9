// Stand-in for the ads SDK's BaseAdView (renamed ads.BaseBannerView), the base of the banner view:
// its size and ad unit id.
package ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseBannerView extends FrameLayout {
    private BannerSize adSize;
    private String adUnitId;

    public BaseBannerView(Context context) {
        super(context);
    }

    public BannerSize getAdSize() {
        return adSize;
    }

    /**
     * Resettable here; the SDK's view throws when set twice.
     */
    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
