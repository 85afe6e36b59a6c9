// Stand-in for AndroidX biometric's renamed androidx.biometric.DefaultInjector: BiometricManager's default
// injector, which gives the manager the device's KeyguardManager.
package androidx.biometric;

import android.app.KeyguardManager;
import android.content.Context;

public class DefaultInjector {
    private final Context context;

    public DefaultInjector(Context context) {
        this.context = context;
    }

    public KeyguardManager getKeyguardManager() {
        return context.getSystemService(KeyguardManager.class);
    }
}
