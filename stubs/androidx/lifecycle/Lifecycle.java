// Stand-in for AndroidX's Lifecycle (androidx.lifecycle.Lifecycle): it takes observers.
package androidx.lifecycle;

/**
 * An interface here, where AndroidX's Lifecycle is an abstract class.
 */
public interface Lifecycle {
    void addObserver(LifecycleObserver observer);
}
