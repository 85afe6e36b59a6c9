// Stand-in for the ads SDK's prioritised executor (renamed PrioritizedExecutor): runs a task on a new thread;
// the stand-in ignores the priority.
package com.google.android.gms.internal.ads;

public class PrioritizedExecutor {
    public void execute(int priority, Runnable task) {
        new Thread(task).start();
    }
}
