// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.r_2): runs the held rect
// sampler again with the given samples.
package androidx.activity;

import java.util.Map;

public final class r_2 implements Runnable {
    private final k7.n_2 holder;
    private final Map rects;
    private final int stableCount;

    public r_2(k7.n_2 holder, Map rects, int stableCount, int kind) {
        this.holder = holder;
        this.rects = rects;
        this.stableCount = stableCount;
    }

    @Override
    public void run() {
        ((j7.p_2) holder.j).h(rects, stableCount);
    }
}
