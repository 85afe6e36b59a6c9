/*
 * Forwards a native ad's paid-impression revenue to the page as a nativeAdImpression event. The
 * event is built from NativeAdManager.payload plus the feed and revenue fields, and it is sent
 * through the manager's emitter.
 */
package app.nativead;

import ads.AdRevenue;
import ads.PaidEventListener;

import com.getcapacitor.JSObject;
import com.google.android.gms.internal.ads.NativeAdImpl;

/** Reports a native ad's paid impression to the page while the ad is still the one loaded for its feed. */
public final class NativePaidEventHandler implements PaidEventListener {
  public final NativeAdManager manager;
  public final String feedKey;
  public final NativeAdState state;
  public final String feedId;
  public final String adUnitId;
  public final String sessionId;
  public final String requestId;

  public NativePaidEventHandler(NativeAdManager manager, String feedKey, NativeAdState state, NativeAdImpl nativeAd, String feedId,
      String adUnitId, String sessionId, String requestId) {
    this.manager = manager;
    this.feedKey = feedKey;
    this.state = state;
    this.feedId = feedId;
    this.adUnitId = adUnitId;
    this.sessionId = sessionId;
    this.requestId = requestId;
  }

  @Override
  public void onPaidEvent(AdRevenue value) {
    // The identity check drops late events from an ad that was removed or replaced by a newer load
    // for the same key.
    if (manager.states.get(feedKey) != state) return;
    JSObject payload = NativeAdManager.payload(adUnitId, requestId, sessionId);
    payload.put("feedId", feedId);
    // The revenue is copied as AdRevenue reports it: the value in micros, its currency code and
    // its precision.
    payload.put("valueMicros", value.valueMicros);
    payload.put("currencyCode", value.currencyCode);
    payload.put("precision", value.precision);
    manager.emit("nativeAdImpression", payload);
  }
}
