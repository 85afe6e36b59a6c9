// Stand-in for the AdMob plugin's banner ad listener (renamed com.google.ads.mediation.BannerAdListener): when the
// banner view of a swap (kind 2) has loaded, the controller marks it loaded and reports its size;
// when a pending load's view (kind 1) has loaded, its call resolves with the banner's size.
package com.google.ads.mediation;

import ads.BannerView;

import banner.BannerAdController;
import banner.BannerAdSizeInfo;

import com.getcapacitor.PluginCall;

import pending.PendingBanner;

public class BannerAdListener {
    private final BannerAdController banner;
    private final Object load;
    private final int kind;

    public BannerAdListener(BannerAdController banner, Object load, int kind) {
        this.banner = banner;
        this.load = load;
        this.kind = kind;
    }

    public void onAdLoaded() {
        if (kind == 2) {
            banner.adLoaded = true;
            banner.emitEvent("bannerAdSizeChanged", new BannerAdSizeInfo((BannerView) load));
        } else if (kind == 1) {
            PendingBanner pending = (PendingBanner) load;
            PluginCall call = (PluginCall) pending.call;
            pending.call = null;
            if (call != null) call.resolve(new BannerAdSizeInfo((BannerView) pending.view));
        }
    }
}
