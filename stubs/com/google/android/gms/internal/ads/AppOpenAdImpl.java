// Stand-in for the ads SDK's loaded app-open ad (renamed AppOpenAdImpl): its network and response id, and its
// remote side, which keeps the paid-event listener and reports each paid event to it.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import adclient.ListenerWrapper;

import ads.AdRevenue;

public class AppOpenAdImpl {
    public final Remote remote = new Remote();
    public final String networkName;
    public final String responseId;

    public AppOpenAdImpl(String networkName, String responseId) {
        this.networkName = networkName;
        this.responseId = responseId;
    }

    public static final class Remote {
        private ListenerWrapper listener;

        public void setPaidEventListener(ListenerWrapper listener) throws RemoteException {
            this.listener = listener;
        }

        /** The SDK's side: a paid impression of the ad. */
        public void reportPaidEvent(AdRevenue value) {
            if (listener != null) listener.listener.onPaidEvent(value);
        }
    }
}
