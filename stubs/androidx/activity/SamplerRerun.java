// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.SamplerRerun): runs the held rect
// sampler again with the given samples.
package androidx.activity;

import java.util.Map;

public final class SamplerRerun implements Runnable {
    private final k7.n_2 holder;
    private final Map rects;
    private final int stableCount;

    public SamplerRerun(k7.n_2 holder, Map rects, int stableCount, int kind) {
        this.holder = holder;
        this.rects = rects;
        this.stableCount = stableCount;
    }

    @Override
    public void run() {
        ((j7.p_2) holder.j).h(rects, stableCount);
    }
}
