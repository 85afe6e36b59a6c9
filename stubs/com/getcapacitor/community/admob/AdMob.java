// Stand-in for the AdMob Capacitor plugin (com.getcapacitor.community.admob.AdMob), only what the
// project calls: its banner controller, a bridge's WebView and a call it runs on the main thread, which
// the stand-in settles.
package com.getcapacitor.community.admob;

import android.view.View;

import banner.BannerAdController;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

public class AdMob {
    public BannerAdController bannerController;

    public static BannerAdController getBannerController(AdMob plugin) {
        return plugin.bannerController;
    }

    public static void runMainThreadCall(AdMob plugin, PluginCall call) {
        call.resolve();
    }

    public static View getWebView(Bridge bridge) {
        return bridge.getWebView();
    }
}
