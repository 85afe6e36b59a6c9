// Stand-in for AndroidX's LifecycleOwner (androidx.lifecycle.LifecycleOwner): it has a lifecycle.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
