// Stand-in for Capacitor's Logger as the bridge's asset helpers use it.
package logs;

import android.util.Log;

public final class CapLogger {
    public static void error(String message) {
        Log.e("Capacitor", message);
    }

    public static void warn(String message) {
        Log.w("Capacitor", message);
    }
}
