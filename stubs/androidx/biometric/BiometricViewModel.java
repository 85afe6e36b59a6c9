// Stand-in for AndroidX's androidx.biometric.BiometricViewModel: the executor and callback
// that a BiometricPrompt delivers its results through.
package androidx.biometric;

import java.util.concurrent.Executor;

public class BiometricViewModel {
    public Executor clientExecutor;
    public BiometricPrompt.AuthenticationCallback clientCallback;
}
