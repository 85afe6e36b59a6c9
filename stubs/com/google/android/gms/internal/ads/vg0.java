// Stand-in for the ads SDK's prioritised executor (renamed vg0): runs a task (e) on a new thread;
// the stand-in ignores the priority.
package com.google.android.gms.internal.ads;

public class vg0 {
    public void e(int priority, Runnable task) {
        new Thread(task).start();
    }
}
