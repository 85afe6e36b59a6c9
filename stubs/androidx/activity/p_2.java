// Stand-in for a renamed AndroidX-packaged lambda (androidx.activity.p_2); kind 26 starts the held
// rect sampler again from no samples.
package androidx.activity;

public final class p_2 implements Runnable {
    private final Object target;

    public p_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ((j7.p_2) ((k7.n_2) target).j).h(a7.m_2.j, 0);
    }
}
