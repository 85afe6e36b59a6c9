// Stand-in for the ads SDK's OnPaidEventListener (renamed ads.PaidEventListener).
package ads;

public interface PaidEventListener {
    void onPaidEvent(AdRevenue value);
}
