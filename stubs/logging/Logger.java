// Stand-in for Capacitor's Logger and a media library's Log (one renamed logging.Logger): messages go to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    public static void error(String message) {
        Log.e("Capacitor", message);
    }

    public static void warn(String message) {
        Log.w("Capacitor", message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
