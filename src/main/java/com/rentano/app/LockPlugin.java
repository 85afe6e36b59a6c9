/*
 * Exposes two JavaScript-callable methods under the AppLock plugin name. status reports whether
 * the AUTH set of authenticators can be used on this device, and authenticate shows the system
 * confirmation prompt for that same set. status answers at once, while authenticate answers later
 * from callbacks delivered on the activity's main thread. AUTH is the only shared state, so the
 * check and the prompt always ask about the same authenticators.
 */
package com.rentano.app;

import android.content.Context;
import android.hardware.biometrics.BiometricManager.Authenticators;
import android.os.Build;
import android.os.Handler;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.DefaultInjector;
import androidx.biometric.HandlerExecutor;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import compat.ExecutorCompat;

import support.SupportProvider;

import java.util.concurrent.Executor;

// App Lock nativo (Android): chiede la conferma dell'identità con lo stesso
// sistema di Android che sblocca il telefono (PIN/sagoma/impronta/volto).
@CapacitorPlugin(name = "AppLock")
public class LockPlugin extends Plugin {

    // Biometria (anche debole) oppure credenziale del dispositivo.
    private static final int AUTH = Authenticators.BIOMETRIC_WEAK | Authenticators.DEVICE_CREDENTIAL;

    @PluginMethod
    public void status(PluginCall call) {
        Context ctx = getContext();
        // A new SupportProvider over a DefaultInjector for the plugin context is built on every
        // call and asked about the AUTH set.
        int result = new SupportProvider(new DefaultInjector(ctx)).canAuthenticate(AUTH);
        JSObject ret = new JSObject();
        // 0: disponibile; 11: nessun blocco configurato.
        ret.put("available", result == SupportProvider.BIOMETRIC_SUCCESS);
        // Any result other than the two named constants becomes UNAVAILABLE, so the web side only
        // sees ok, NO_LOCK or UNAVAILABLE, and available is true exactly when reason is ok.
        ret.put("reason", result == SupportProvider.BIOMETRIC_SUCCESS
                ? "ok" : (result == SupportProvider.BIOMETRIC_ERROR_NONE_ENROLLED
                ? "NO_LOCK" : "UNAVAILABLE"));
        call.resolve(ret);
    }

    @PluginMethod
    public void authenticate(PluginCall call) {
        // Missing options fall back to the app name as title and an empty subtitle.
        final String title = call.getString("title", "RentaNo");
        final String subtitle = call.getString("subtitle", "");
        AppCompatActivity activity = getActivity();

        // All prompt setup runs on the UI thread because it uses the activity's fragment manager;
        // authenticate returns at once and the call is settled later by the callback or the catch
        // block.
        activity.runOnUiThread(() -> {
            try {
                // Esecutore sul thread principale dell'attività.
                Executor executor;
                // From API level P the activity's main executor is used; older levels wrap a
                // Handler on the main looper, so callbacks arrive on the main thread either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    executor = ExecutorCompat.getMainExecutor(activity);
                } else {
                    executor = new HandlerExecutor(new Handler(activity.getMainLooper()), 2);
                }

                BiometricPrompt.AuthenticationCallback callback =
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int code, CharSequence msg) {
                                String reason;
                                // 10: annullato dall'utente, 13: bottone negativo, 5: annullato.
                                if (code == BiometricPrompt.ERROR_USER_CANCELED
                                        || code == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                        || code == BiometricPrompt.ERROR_CANCELED) {
                                    reason = "CANCELLED";
                                // 14: nessuna credenziale, 11: nessuna biometria registrata.
                                } else if (code == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL
                                        || code == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                                    reason = "NO_LOCK";
                                } else {
                                    reason = "FAILED";
                                }
                                // The system message becomes the rejection message and the mapped
                                // reason its code, so the web side can tell a user cancel from a
                                // missing lock or any other error.
                                call.reject(String.valueOf(msg), reason, null, null);
                            }

                            @Override
                            public void onAuthenticationSucceeded(
                                    BiometricPrompt.AuthenticationResult result) {
                                JSObject ret = new JSObject();
                                ret.put("ok", true);
                                call.resolve(ret);
                            }
                        };

                BiometricPrompt prompt = new BiometricPrompt();
                // A null executor aborts setup with an exception, which the catch below turns into
                // a FAILED rejection.
                if (executor == null) {
                    throw new IllegalArgumentException("Executor must not be null.");
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                BiometricViewModel model =
                        (BiometricViewModel) new SupportProvider(activity).get(BiometricViewModel.class);
                // The fragment manager is set on the prompt, and the executor and callback on the
                // BiometricViewModel obtained through a SupportProvider over the activity; all
                // three are assigned before prompt.authenticate runs.
                prompt.clientFragmentManager = fragmentManager;
                model.clientExecutor = executor;
                model.clientCallback = callback;

                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                builder.title = title;
                builder.subtitle = subtitle;
                // Uses the same AUTH set as status, so a device reported available is prompted
                // with exactly the authenticators that were checked.
                builder.allowedAuthenticators = AUTH;
                prompt.authenticate(builder.build());
            } catch (Exception e) {
                // Any exception during setup rejects with FAILED and the exception message instead
                // of leaving the call unanswered.
                call.reject(e.getMessage(), "FAILED", null, null);
            }
        });
    }
}
