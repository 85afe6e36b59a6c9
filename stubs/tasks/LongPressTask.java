// Stand-in for WorkManager's work lifecycle callbacks.
package tasks;

public interface LongPressTask {
    void onStart();

    void onStop();
}
