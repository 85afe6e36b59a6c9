// Stand-in for WorkManager's EnqueueRunnable: marks its batch enqueued.
package workrunner;

import workimpl.EnqueueBatch;

public class EnqueueTask implements Runnable {
    private final EnqueueBatch batch;

    public EnqueueTask(EnqueueBatch batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        batch.enqueued = true;
    }
}
