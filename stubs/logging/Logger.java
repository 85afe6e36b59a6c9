// Stand-in for Capacitor's Logger: messages go to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    public static void warn(String message) {
        Log.w("Capacitor", message);
    }
}
