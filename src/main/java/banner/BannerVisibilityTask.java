/*
 * Shows the controller's banner when kind is 0 and removes it for any other kind. Both paths do
 * nothing when there is no ad view. Showing makes the container visible, resumes the view and
 * reports its size. Removing destroys the view, clears adView, adLoaded and currentRequest, and
 * reports a 0x0 size.
 */
package banner;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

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
                BannerAdController toShow = this.banner;
                View view = toShow.container;
                if (view != null && toShow.adView != null) {
                    view.setVisibility(View.VISIBLE);
                    toShow.adView.resume();
                    toShow.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo(toShow.adView));
                    Log.d(toShow.tag, "Banner AD Resumed");
                    return;
                }
                return;
            default:
                BannerAdController toRemove = this.banner;
                if (toRemove.adView != null) {
                    ViewGroup parentView = toRemove.getParentView();
                    if (parentView != null) {
                        // Only the container is detached here and the container field itself is
                        // not cleared. The parent lookup may also find and cache the parent at
                        // this point.
                        parentView.removeView(toRemove.container);
                    }
                    toRemove.container.removeView(toRemove.adView);
                    toRemove.adView.destroy();
                    toRemove.adView = null;
                    toRemove.adLoaded = false;
                    toRemove.currentRequest = null;
                    Log.d(toRemove.tag, "Banner AD Removed");
                    toRemove.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo(0, 0));
                    return;
                }
                return;
        }
    }
}
