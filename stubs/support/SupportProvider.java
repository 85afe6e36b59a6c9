// Stand-in for a renamed AndroidX class used in two roles: BiometricManager (built from
// androidx.biometric.DefaultInjector, answers canAuthenticate) and ViewModelProvider (built from an activity,
// gives one instance per activity and class).
package support;

import android.app.Activity;
import android.app.KeyguardManager;

import androidx.biometric.DefaultInjector;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * canAuthenticate ignores the authenticators it is given and asks only the keyguard; AndroidX's
 * BiometricManager also checks biometric hardware and enrollment.
 */
public class SupportProvider {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;

    private static final Map<Activity, Map<Class<?>, Object>> STORES = new WeakHashMap<>();

    private final DefaultInjector injector;
    private final AppCompatActivity activity;

    public SupportProvider(DefaultInjector injector) {
        this.injector = injector;
        this.activity = null;
    }

    public SupportProvider(AppCompatActivity activity) {
        this.injector = null;
        this.activity = activity;
    }

    /** 0 when the device has a lock (PIN, pattern, password) set up, else 11. */
    public int canAuthenticate(int authenticators) {
        KeyguardManager keyguard = injector.getKeyguardManager();
        return keyguard != null && keyguard.isDeviceSecure()
                ? BIOMETRIC_SUCCESS : BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    public Object get(Class<?> type) {
        synchronized (STORES) {
            // Instances are kept per activity object, so a recreated activity gets new ones,
            // unlike ViewModelProvider, which keeps them across configuration changes.
            Map<Class<?>, Object> store = STORES.computeIfAbsent(activity, a -> new HashMap<>());
            Object instance = store.get(type);
            if (instance == null) {
                try {
                    instance = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create " + type.getName(), e);
                }
                store.put(type, instance);
            }
            return instance;
        }
    }
}
