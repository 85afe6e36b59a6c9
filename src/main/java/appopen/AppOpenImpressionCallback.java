/*
 * Turns one paid-impression report into an ImpressionEvent tagged with the ad unit id fixed at
 * construction, and emits it as appOpenAdImpression on the shared EventEmitter.
 * AppOpenLoadCallback builds one per loaded ad and passes it into the PaidEventForwarder it
 * registers as that ad's paid event listener.
 */
package appopen;

import ads.AdRevenue;


import events.ImpressionEvent;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;


import plugin.EventEmitter;


/** Emits appOpenAdImpression with the ad value, network name and impression id. */
public final class AppOpenImpressionCallback implements Function3 {

    public final String adUnitId;
    public final EventEmitter analytics;

    public AppOpenImpressionCallback(String adUnitId, EventEmitter analytics) {
        this.adUnitId = adUnitId;
        this.analytics = analytics;
    }

    @Override
    public Object invoke(Object adValue, Object networkName, Object impressionId) {
        // Each argument is cast before its null check, so a value of the wrong type fails with
        // ClassCastException and a null fails the check; either way nothing is emitted.
        Intrinsics.checkNotNullParameter((AdRevenue) adValue, "adValue");
        Intrinsics.checkNotNullParameter((String) networkName, "networkName");
        Intrinsics.checkNotNullParameter((String) impressionId, "impressionId");
        ImpressionEvent event = new ImpressionEvent((AdRevenue) adValue, this.adUnitId, (String) networkName, (String) impressionId);
        analytics.emit("appOpenAdImpression", event);
        return kotlin.Unit.INSTANCE;
    }
}
