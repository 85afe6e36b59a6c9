// Stand-in for WorkManager's work lifecycle callbacks.
package tasks;

public interface LifecycleCallbacks {
    void onStart();

    void onStop();
}
