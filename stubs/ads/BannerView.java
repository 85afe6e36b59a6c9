// Stand-in for the ads SDK's AdView (renamed ads.BannerView): a banner view with its size and ad
// unit id. Nothing is fetched: a load reports to the ad listener set by the next main-loop turn.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.BannerAdListener;

import events.PaidEventForwarder;

public class BannerView extends BaseBannerView {
    private BannerAdListener adListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /** The stand-in never reports a paid event for a banner. */
    public void setOnPaidEventListener(PaidEventForwarder listener) {
    }

    /**
     * Ignores the request and never reports a failure, unlike the SDK's AdView, whose loads can
     * fail.
     */
    public void loadAd(LoadRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Nothing plays in the stand-in, so pausing, resuming and destroying have nothing to stop. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
