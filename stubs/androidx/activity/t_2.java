// Stand-in for AndroidX's LifecycleOwner (renamed androidx.activity.t_2): its lifecycle takes
// observers (a).
package androidx.activity;

public interface t_2 {
    Lifecycle getLifecycle();

    interface Lifecycle {
        void a(g_2 observer);
    }
}
