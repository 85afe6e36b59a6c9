package banner;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runnable for kind 0, which shows and resumes the banner, or any other kind, which tears it down.
 */
public final class BannerVisibilityTask implements Runnable {
    public final BannerAdController banner;
    public final int kind;

    public BannerVisibilityTask(BannerAdController bannerAdController, int kind) {
        this.kind = kind;
        this.banner = bannerAdController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BannerAdController bannerAdController = this.banner;
                View view = bannerAdController.container;
                if (view != null && bannerAdController.adView != null) {
                    // The container is made visible before the size event, so listeners see the
                    // banner on screen.
                    view.setVisibility(View.VISIBLE);
                    bannerAdController.adView.resume();
                    bannerAdController.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo(bannerAdController.adView));
                    Log.d(bannerAdController.tag, "Banner AD Resumed");
                    return;
                }
                return;
            default:
                BannerAdController bannerAdController2 = this.banner;
                if (bannerAdController2.adView != null) {
                    // The container is detached first, then the ad view is removed and destroyed.
                    // Controller state is then reset so a later load starts fresh.
                    ViewGroup parentView = bannerAdController2.getParentView();
                    if (parentView != null) {
                        parentView.removeView(bannerAdController2.container);
                    }
                    bannerAdController2.container.removeView(bannerAdController2.adView);
                    bannerAdController2.adView.destroy();
                    bannerAdController2.adView = null;
                    bannerAdController2.adLoaded = false;
                    bannerAdController2.currentRequest = null;
                    Log.d(bannerAdController2.tag, "Banner AD Removed");
                    bannerAdController2.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo(0, 0));
                    return;
                }
                return;
        }
    }
}
