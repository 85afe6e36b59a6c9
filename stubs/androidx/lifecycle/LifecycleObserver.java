// Stand-in for AndroidX's LifecycleObserver (androidx.lifecycle.LifecycleObserver): a type only.
package androidx.lifecycle;

public interface LifecycleObserver {
}
