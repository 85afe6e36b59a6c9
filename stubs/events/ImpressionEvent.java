// Stand-in for the AdMob plugin's impression event (renamed events.ImpressionEvent): the paid
// value, the ad unit, the network and the impression id.
package events;

import ads.AdRevenue;

import com.getcapacitor.JSObject;

public class ImpressionEvent extends JSObject {
    public ImpressionEvent(AdRevenue value, String adUnitId, String network, String impressionId) {
        put("adUnitId", adUnitId);
        put("valueMicros", value.valueMicros);
        put("currencyCode", value.currencyCode);
        put("precision", value.precision);
        put("network", network);
        put("impressionId", impressionId);
    }
}
