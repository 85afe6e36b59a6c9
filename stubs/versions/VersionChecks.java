// Stand-in for AndroidX core's BuildCompat: whether the instant-app API exists (API 26+).
package versions;

import android.os.Build;

public final class VersionChecks {
    public static boolean isInstantAppApiAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
