// Stand-in for AndroidX biometric's renamed androidx.biometric.t_2: BiometricManager's default
// injector, which gives the manager the device's KeyguardManager.
package androidx.biometric;

import android.app.KeyguardManager;
import android.content.Context;

public class t_2 {
    private final Context context;

    public t_2(Context context) {
        this.context = context;
    }

    public KeyguardManager getKeyguardManager() {
        return context.getSystemService(KeyguardManager.class);
    }
}
