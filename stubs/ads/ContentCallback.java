// Stand-in for the ads SDK's FullScreenContentCallback (renamed ads.ContentCallback): what a shown
// full-screen ad reports.
package ads;

public abstract class ContentCallback {
    public void onShown() {
    }

    public void onDismissed() {
    }

    public void onFailedToShow(ErrorInfo error) {
    }
}
