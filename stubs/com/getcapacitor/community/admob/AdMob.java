// Stand-in for the AdMob Capacitor plugin (com.getcapacitor.community.admob.AdMob), only what the
// project calls: its banner controller (t) and a bridge's WebView (g).
package com.getcapacitor.community.admob;

import android.view.View;

import banner.BannerAdController;

import com.getcapacitor.Bridge;

public class AdMob {
    public BannerAdController bannerController;

    public static BannerAdController t(AdMob plugin) {
        return plugin.bannerController;
    }

    public static View g(Bridge bridge) {
        return bridge.getWebView();
    }
}
