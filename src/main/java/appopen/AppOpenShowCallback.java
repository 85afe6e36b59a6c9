/*
 * Follows the full screen lifecycle of a shown app open ad through the AdLoadState it shares with
 * the load side. Showing only runs the opened callback, while dismissal and failure to show both
 * empty the state's ad, lifetime and showing flag before running their own follow-up action.
 */
package appopen;

import ads.ContentCallback;
import ads.ErrorInfo;

/** Full screen content callback for showing an app open ad. */
public final class AppOpenShowCallback extends ContentCallback {

    public final OpenedCallback openedCallback;
    public final AdLoadState adState;
    public final DeferredAction dismissCallback;
    public final ResultHandler failureCallback;

    public AppOpenShowCallback(
            OpenedCallback openedCallback,
            AdLoadState adState,
            DeferredAction dismissCallback,
            ResultHandler failureCallback
    ) {
        this.openedCallback = openedCallback;
        this.adState = adState;
        this.dismissCallback = dismissCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onShown() {
        openedCallback.invoke();
    }

    @Override
    public void onDismissed() {
        // Clearing comes first, so anything run from dismissCallback that reads this state already
        // sees no cached ad.
        adState.ad = null;
        adState.loadedAt = null;
        adState.isShowing = false;
        dismissCallback.invoke();
    }

    @Override
    public void onFailedToShow(ErrorInfo error) {
        adState.ad = null;
        adState.loadedAt = null;
        adState.isShowing = false;
        failureCallback.invoke(error);
    }
}
