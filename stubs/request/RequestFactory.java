// Stand-in for the AdMob plugin's request builder (renamed request.RequestFactory).
package request;

import ads.LoadRequest;

import plugin.BannerOptions;

public final class RequestFactory {
    public static LoadRequest create(BannerOptions options) {
        return new LoadRequest();
    }
}
