// Stand-in for the ads SDK's logger: errors go to the Android log.
package logging;

import android.util.Log;

public final class AdLogger {
    public static void error(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
