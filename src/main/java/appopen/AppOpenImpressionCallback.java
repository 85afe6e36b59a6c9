package appopen;

import ads.AdRevenue;


import events.ImpressionEvent;


import plugin.EventEmitter;


/** Emits appOpenAdImpression with the ad value, network name and impression id. */
public final class AppOpenImpressionCallback implements j7.q_2 {

    public final String adUnitId;
    public final EventEmitter analytics;

    public AppOpenImpressionCallback(String adUnitId, EventEmitter analytics) {
        this.adUnitId = adUnitId;
        this.analytics = analytics;
    }

    @Override
    public Object g(Object adValue, Object networkName, Object impressionId) {
        // The casts throw ClassCastException for wrong argument types before any event is built.
        k7.i.e("adValue", (AdRevenue) adValue);
        k7.i.e("networkName", (String) networkName);
        k7.i.e("impressionId", (String) impressionId);
        // The ad unit id comes from construction, not from the SDK callback.
        ImpressionEvent event = new ImpressionEvent((AdRevenue) adValue, this.adUnitId, (String) networkName, (String) impressionId);
        analytics.emit("appOpenAdImpression", event);
        return kotlin.Unit.INSTANCE;
    }
}
