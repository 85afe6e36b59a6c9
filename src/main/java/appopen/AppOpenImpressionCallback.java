package appopen;

import ads.AdRevenue;

import core.VoidResult;

import events.ImpressionEvent;

import functions.TernaryFunction;

import plugin.EventEmitter;

import runtime.Checks;

/** Emits appOpenAdImpression with the ad value, network name and impression id. */
public final class AppOpenImpressionCallback implements TernaryFunction {

    public final String adUnitId;
    public final EventEmitter analytics;

    public AppOpenImpressionCallback(String adUnitId, EventEmitter analytics) {
        this.adUnitId = adUnitId;
        this.analytics = analytics;
    }

    @Override
    public Object invoke(Object adValue, Object networkName, Object impressionId) {
        // The casts throw ClassCastException for wrong argument types before any event is built.
        Checks.checkParameter("adValue", (AdRevenue) adValue);
        Checks.checkParameter("networkName", (String) networkName);
        Checks.checkParameter("impressionId", (String) impressionId);
        // The ad unit id comes from construction, not from the SDK callback.
        ImpressionEvent event = new ImpressionEvent((AdRevenue) adValue, this.adUnitId, (String) networkName, (String) impressionId);
        analytics.emit("appOpenAdImpression", event);
        return VoidResult.INSTANCE;
    }
}
