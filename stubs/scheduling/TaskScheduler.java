// Stand-in for an image loader's task scheduler (renamed scheduling.TaskScheduler): its executor.
package scheduling;

import com.google.android.gms.internal.ads.vg0;

public class TaskScheduler {
    public final vg0 executor = new vg0();
}
