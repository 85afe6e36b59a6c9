// Stand-in for WorkManager's WorkContinuationImpl: the requests of one enqueue.
package workimpl;

import java.util.ArrayList;
import java.util.List;

import work.WorkItem;

public class EnqueueBatch {
    public static final String TAG = "WorkContinuationImpl";
    public final WorkScheduler scheduler;
    public final List<WorkItem> items;
    /**
     * This stub leaves ids empty, while WorkManager fills it with each request's id.
     */
    public final List<String> ids = new ArrayList<>();
    public boolean enqueued;

    public EnqueueBatch(WorkScheduler scheduler, List<WorkItem> items) {
        this.scheduler = scheduler;
        this.items = items;
    }
}
