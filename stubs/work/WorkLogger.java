// Stand-in for WorkManager's Logger: warnings go to the Android log.
package work;

import android.util.Log;

public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    /**
     * Always logs; WorkManager's Logger filters by its set level.
     */
    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
