// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.DropViewOrRestartSampler): kind 13 drops the ad view
// of a pending banner load that has failed; kind 26 starts the held rect sampler again from no samples.
package androidx.activity;

import ads.BannerView;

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
            ((j7.p_2) ((k7.n_2) arg).j).h(a7.m_2.j, 0);
        }
    }
}
