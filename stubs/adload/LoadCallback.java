// Stand-in for the ads SDK's ad load callback (renamed adload.LoadCallback): a loaded ad or the
// error of a failed load.
package adload;

import ads.LoadError;

public abstract class LoadCallback {
    public void onLoaded(Object ad) {
    }

    public void onFailedToLoad(LoadError error) {
    }
}
