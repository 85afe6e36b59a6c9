// Stand-in for AndroidX's SerialExecutor (renamed concurrent.SerialRunner): runs its tasks one after
// another on the given executor; k_2 case 20 runs one and then schedules the next.
package concurrent;

import androidx.activity.k_2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialRunner implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new k_2(20, this, task));
        if (active == null) scheduleNext();
    }

    public synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) executor.execute(active);
    }
}
