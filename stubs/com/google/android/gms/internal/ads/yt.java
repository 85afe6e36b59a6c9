// Stand-in for the ads SDK's NativeAd (renamed gms yt): a loaded native ad, made from its assets:
// headline (b), body (a), advertiser (f), call to action (g), icon (c) and video controller (h);
// its remote side (a) keeps the paid-event listener. Nothing is held, so destroying (e) frees
// nothing.
package com.google.android.gms.internal.ads;

import adclient.ListenerWrapper;

import com.google.android.gms.ads.VideoController;

public class yt {
    public final Remote a = new Remote();
    public final ja0 c;
    private final String headline;
    private final String body;
    private final String advertiser;
    private final String callToAction;
    private final VideoController video;

    public yt(String headline, String body, String advertiser, String callToAction, ja0 icon, VideoController video) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
        this.c = icon;
        this.video = video;
    }

    public CharSequence a() {
        return body;
    }

    public CharSequence b() {
        return headline;
    }

    public void e() {
    }

    public CharSequence f() {
        return advertiser;
    }

    public CharSequence g() {
        return callToAction;
    }

    public VideoController h() {
        return video;
    }

    public static final class Remote {
        public ListenerWrapper listener;

        public void y1(ListenerWrapper listener) {
            this.listener = listener;
        }
    }
}
