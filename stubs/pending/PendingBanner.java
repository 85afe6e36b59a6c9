// Stand-in for the AdMob plugin's pending banner load (renamed pending.PendingBanner): the call, the
// ad view made for it, and its options, size and ad unit id.
package pending;

public class PendingBanner {
    public Object call;
    public Object view;
    public Object options;
    public Object size;
    public Object adUnitId;
}
