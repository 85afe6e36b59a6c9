// Stand-in for an image loader's task scheduler (renamed scheduling.TaskScheduler): its executor.
package scheduling;

import com.google.android.gms.internal.ads.PrioritizedExecutor;

public class TaskScheduler {
    public final PrioritizedExecutor executor = new PrioritizedExecutor();
}
