/*
 * Swaps a banner view into the controller's container. It records the size that was shown before
 * and tears down the old ad view. Then, only if the new view is still the controller's current
 * one, it configures and loads that view and attaches the container to the parent. For adaptive
 * banners it also marks the ad loaded and emits a size event. A task whose view has since been
 * replaced performs only the teardown.
 */
package banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.BannerView;
import ads.LoadRequest;

import adunit.AdUnitIds;

import events.PaidEventForwarder;

import plugin.BannerOptions;

import request.RequestFactory;

public final class BannerLoadTask implements Runnable {
    public final BannerView newAdView;
    public final RelativeLayout container;
    public final BannerAdController banner;
    public final boolean adaptive;
    public final boolean wasShown;
    public final BannerView oldAdView;
    public final BannerOptions options;

    public BannerLoadTask(BannerAdController bannerAdController, boolean wasShown, RelativeLayout container, BannerView oldAdView, BannerView newAdView, boolean adaptive, BannerOptions options) {
        this.banner = bannerAdController;
        this.wasShown = wasShown;
        this.container = container;
        this.oldAdView = oldAdView;
        this.newAdView = newAdView;
        this.adaptive = adaptive;
        this.options = options;
    }

    @Override
    public final void run() {
        BannerAdController bannerAdController = this.banner;
        String tag = bannerAdController.tag;
        RelativeLayout container = this.container;
        BannerView oldAdView = this.oldAdView;
        // The previous size is kept only when the old banner was shown and its container is
        // visible and attached. Otherwise it is null, which never equals a new size, so adaptive
        // banners then always emit an event.
        BannerAdSizeInfo previousSize = (!this.wasShown || container.getVisibility() != View.VISIBLE || container.getParent() == null) ? null : new BannerAdSizeInfo(oldAdView);
        if (oldAdView != null) {
            // The container is detached from its parent so it can be added again below. The old
            // view's listeners are cleared before it is destroyed.
            ViewGroup viewGroup = (ViewGroup) container.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(container);
            }
            container.removeView(oldAdView);
            oldAdView.setAdListener(null);
            oldAdView.setOnPaidEventListener(null);
            oldAdView.destroy();
        }
        BannerView newAdView = this.newAdView;
        // This is an identity check: if the controller's adView is no longer this view, the new
        // view is neither attached nor loaded.
        if (newAdView == bannerAdController.adView) {
            boolean adaptive = this.adaptive;
            BannerOptions options = this.options;
            LoadRequest request = null;
            // Non-adaptive banners build one request, used both to resolve the ad unit ID and to
            // load the ad. Adaptive banners get neither step here.
            if (!adaptive) {
                request = RequestFactory.create(options);
            }
            if (!adaptive) {
                String adUnitId = AdUnitIds.resolve(options, request, tag, (Context) bannerAdController.contextSupplier.get());
                newAdView.setAdUnitId(adUnitId);
                Log.d(tag, "Ad ID: " + adUnitId);
            }
            bannerAdController.container.addView(newAdView);
            if (!adaptive) {
                newAdView.loadAd(request);
            }
            newAdView.setAdListener(new com.google.ads.mediation.BannerAdListener(bannerAdController, newAdView, 2));
            newAdView.setOnPaidEventListener(new PaidEventForwarder(4, bannerAdController, newAdView));
            ViewGroup parentView = bannerAdController.getParentView();
            // Without a parent, the container stays detached, and adLoaded and the size event are
            // left untouched.
            if (parentView == null) {
                Log.w(tag, "Banner not attached: parent unavailable");
                return;
            }
            parentView.addView(bannerAdController.container);
            // Asks for window insets to be dispatched again now that the container is attached.
            bannerAdController.container.requestApplyInsets();
            if (adaptive) {
                bannerAdController.adLoaded = true;
                BannerAdSizeInfo newSize = new BannerAdSizeInfo(newAdView);
                if (!newSize.equals(previousSize)) {
                    bannerAdController.emitEvent("bannerAdSizeChanged", newSize);
                }
            }
        }
    }
}
