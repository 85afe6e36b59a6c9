// Stand-in for Kotlin's platform API-level probe: the running SDK level.
package sdk;

import android.os.Build;

public final class ApiLevel {
    public static final Integer value = Build.VERSION.SDK_INT;
}
