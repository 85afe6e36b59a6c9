// Stand-in for the ads SDK's NativeAd (renamed gms NativeAdImpl): a loaded native ad, made from its assets:
// headline, body, advertiser, call to action, icon and video controller;
// its remote side keeps the paid-event listener. Nothing is held, so destroying frees nothing.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import adclient.ListenerWrapper;

import com.google.android.gms.ads.VideoController;

public class NativeAdImpl {
    public final Remote remote = new Remote();
    public final NativeAdImage icon;
    private final String headline;
    private final String body;
    private final String advertiser;
    private final String callToAction;
    private final VideoController video;

    public NativeAdImpl(String headline, String body, String advertiser, String callToAction, NativeAdImage icon, VideoController video) {
        this.headline = headline;
        this.body = body;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
        this.icon = icon;
        this.video = video;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public void destroy() {
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public VideoController getVideoController() {
        return video;
    }

    public static final class Remote {
        public ListenerWrapper listener;

        public void setPaidEventListener(ListenerWrapper listener) throws RemoteException {
            this.listener = listener;
        }
    }
}
