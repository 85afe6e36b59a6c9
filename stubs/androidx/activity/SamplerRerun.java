// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.SamplerRerun): runs the held rect
// sampler again with the given samples.
package androidx.activity;

import java.util.Map;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class SamplerRerun implements Runnable {
    private final Ref.ObjectRef holder;
    private final Map rects;
    private final int stableCount;

    public SamplerRerun(Ref.ObjectRef holder, Map rects, int stableCount, int kind) {
        this.holder = holder;
        this.rects = rects;
        this.stableCount = stableCount;
    }

    @Override
    public void run() {
        ((Function2) holder.element).invoke(rects, stableCount);
    }
}
