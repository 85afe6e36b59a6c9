/*
 * Runs one of three banner actions on a plugin call, chosen by kind: 0 computes an adaptive banner
 * size for a width, 1 reports the size now on screen, and any other value hides the banner. Every
 * path ends by resolving or rejecting the call, and all of them read their state from the shared
 * BannerAdController.
 */
package banner;

import android.content.Context;
import android.view.View;

import ads.BannerSize;

import com.getcapacitor.PluginCall;

public final class BannerActionTask implements Runnable {
    public final PluginCall call;
    public final BannerAdController banner;
    public final int kind;

    public BannerActionTask(BannerAdController banner, PluginCall call, int kind) {
        this.kind = kind;
        this.banner = banner;
        this.call = call;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    Double width = call.getDouble("width", null);
                    // A width key that is present but unreadable as a number, not finite, below 1
                    // or above Integer.MAX_VALUE is rejected. An absent key leaves width null, so
                    // the controller's available width is used instead.
                    if (call.data.has("width") && (width == null || !Double.isFinite(width.doubleValue()) || width.doubleValue() < 1.0d || width.doubleValue() > Integer.MAX_VALUE)) {
                        call.reject("width must be a finite positive number of logical pixels", null, null, null);
                        return;
                    }
                    // The width is truncated to whole logical pixels, so a width of 320.9 asks for
                    // a 320-wide adaptive size.
                    BannerSize size = BannerSize.adaptive((Context) banner.contextSupplier.get(), width != null ? width.intValue() : banner.getAvailableWidth());
                    int sizeHeight = size.height;
                    int sizeWidth = size.width;
                    // A zero or negative dimension from BannerSize.adaptive counts as a failure
                    // rather than a valid size.
                    if (sizeWidth <= 0 || sizeHeight <= 0) {
                        call.reject("Unable to calculate an adaptive banner size for this width", null, null, null);
                        return;
                    } else {
                        call.resolve(new BannerAdSizeInfo(sizeWidth, sizeHeight));
                        return;
                    }
                } catch (Exception e) {
                    // Any exception from reading the call or computing the size becomes a
                    // rejection that carries its message.
                    call.reject(e.getLocalizedMessage(), null, e, null);
                    return;
                }
            case 1:
                // Reports 0x0 unless an ad has loaded, a view exists and the container is visible.
                // The container is read only when the first two conditions hold.
                call.resolve(banner.adLoaded && banner.adView != null && banner.container.getVisibility() == View.VISIBLE ? new BannerAdSizeInfo(banner.adView) : new BannerAdSizeInfo(0, 0));
                return;
            default:
                View view = banner.container;
                if (view != null && banner.adView != null) {
                    // Hiding keeps the view attached: it is set GONE and paused, and listeners are
                    // told the size is now 0x0.
                    view.setVisibility(View.GONE);
                    banner.adView.pause();
                    banner.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo(0, 0));
                    call.resolve();
                    return;
                }
                // Nothing is shown yet, so there is nothing to hide.
                call.resolve();
                return;
        }
    }
}
