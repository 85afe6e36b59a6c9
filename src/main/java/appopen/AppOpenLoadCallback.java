package appopen;

import adclient.ListenerWrapper;

import adload.LoadCallback;

import ads.LoadError;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.AppOpenAdImpl;

import events.PaidEventForwarder;
import kotlin.jvm.internal.Intrinsics;

import logging.AdLogger;

import timing.Lifetime;

/**
 * Load callback for an app open ad: caches the loaded ad, hooks up its impression
 * forwarding and runs the loaded action.
 */
public final class AppOpenLoadCallback extends LoadCallback {

    /**
     * Each field is read again when the SDK calls back, so the same state object is shared with
     * the show path.
     */
    public final AdLoadState loadState;
    public final DeferredAction onLoaded;
    public final AppOpenImpressionCallback impressionCallback;
    public final CallbackDispatcher failureCallback;

    public AppOpenLoadCallback(
            AdLoadState loadState,
            DeferredAction onLoaded,
            AppOpenImpressionCallback impressionCallback,
            CallbackDispatcher failureCallback
    ) {
        this.loadState = loadState;
        this.onLoaded = onLoaded;
        this.impressionCallback = impressionCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onFailedToLoad(LoadError error) {
        // Only the loading flag is cleared; a previously cached ad and its lifetime stay in place.
        loadState.isLoading = false;
        failureCallback.invoke(error);
    }

    @Override
    public void onLoaded(Object ad) {
        // The casts here throw ClassCastException if the SDK passes anything other than an AppOpenAdImpl.
        Intrinsics.checkNotNullParameter((AppOpenAdImpl) ad, "ad");
        loadState.ad = (AppOpenAdImpl) ad;
        // Starts the window that AdLoadState.isAdAvailable checks the ad's age against.
        loadState.loadedAt = new Lifetime(14400L);
        // Ad and lifetime are stored before the flag drops, so any reader that sees the load
        // finished also sees the ad.
        loadState.isLoading = false;

        try {
            ((AppOpenAdImpl) ad).remote.setPaidEventListener(new ListenerWrapper(new PaidEventForwarder(2, (AppOpenAdImpl) ad, impressionCallback)));
        } catch (RemoteException e) {
            // A failed hookup is only logged; the ad stays cached and onLoaded still runs.
            AdLogger.error("#007 Could not call remote method.", e);
        }

        // Runs last, after the ad is cached and impressions are wired.
        onLoaded.invoke();
    }
}
