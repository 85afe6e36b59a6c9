// Stand-in for the AdMob Capacitor plugin (com.getcapacitor.community.admob.AdMob), only what the
// project calls: its banner controller (t), a bridge's WebView (g) and a call it runs on the main
// thread (f), which the stand-in settles.
package com.getcapacitor.community.admob;

import android.view.View;

import banner.BannerAdController;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

public class AdMob {
    public BannerAdController bannerController;

    public static BannerAdController t(AdMob plugin) {
        return plugin.bannerController;
    }

    public static void f(AdMob plugin, PluginCall call) {
        call.resolve();
    }

    public static View g(Bridge bridge) {
        return bridge.getWebView();
    }
}
