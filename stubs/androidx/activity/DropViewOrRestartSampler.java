// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.DropViewOrRestartSampler): kind 13 drops the ad view
// of a pending banner load that has failed; kind 26 starts the held rect sampler again from no samples.
package androidx.activity;

import ads.BannerView;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import pending.PendingBanner;

public final class DropViewOrRestartSampler implements Runnable {
    private final int kind;
    private final Object arg;

    public DropViewOrRestartSampler(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 13) {
            PendingBanner pending = (PendingBanner) arg;
            BannerView view = (BannerView) pending.view;
            pending.view = null;
            if (view != null) {
                view.setAdListener(null);
                view.destroy();
            }
        } else if (kind == 26) {
            ((Function2) ((Ref.ObjectRef) arg).element).invoke(MapsKt.emptyMap(), 0);
        }
    }
}
