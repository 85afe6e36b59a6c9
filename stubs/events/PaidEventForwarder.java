// Stand-in for the AdMob plugin's paid-event listeners (renamed events.PaidEventForwarder): kind 2
// hands an app-open ad's paid event to its impression callback with the ad's network and response
// id; the stand-in banner (kind 4) never reports one.
package events;

import ads.AdRevenue;
import ads.PaidEventListener;

import com.google.android.gms.internal.ads.AppOpenAdImpl;
import kotlin.jvm.functions.Function3;

public class PaidEventForwarder implements PaidEventListener {
    private final int kind;
    private final Object source;
    private final Object target;

    public PaidEventForwarder(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public void onPaidEvent(AdRevenue value) {
        if (kind == 2) {
            AppOpenAdImpl ad = (AppOpenAdImpl) source;
            ((Function3) target).invoke(value, ad.networkName, ad.responseId);
        }
    }
}
