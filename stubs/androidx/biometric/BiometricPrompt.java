// Stand-in for AndroidX's androidx.biometric.BiometricPrompt: "shows" a device-lock prompt on the
// fragment manager and waits until a host answers it with one of the answer methods below.
package androidx.biometric;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import support.SupportProvider;

public class BiometricPrompt {
    public static final int ERROR_CANCELED = 5;
    public static final int ERROR_USER_CANCELED = 10;
    public static final int ERROR_NO_BIOMETRICS = 11;
    public static final int ERROR_NEGATIVE_BUTTON = 13;
    public static final int ERROR_NO_DEVICE_CREDENTIAL = 14;

    public FragmentManager clientFragmentManager;
    private PromptInfo shownInfo;
    private BiometricViewModel model;

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    /**
     * Holds nothing in this stub, while AndroidX's result also gives the crypto object and the
     * authentication type.
     */
    public static class AuthenticationResult {
    }

    public static class PromptInfo {
        private final CharSequence title;
        private final CharSequence subtitle;
        private final int allowedAuthenticators;

        PromptInfo(CharSequence title, CharSequence subtitle, int allowedAuthenticators) {
            this.title = title;
            this.subtitle = subtitle;
            this.allowedAuthenticators = allowedAuthenticators;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getSubtitle() {
            return subtitle;
        }

        public int getAllowedAuthenticators() {
            return allowedAuthenticators;
        }

        public static class Builder {
            public CharSequence title;
            public CharSequence subtitle;
            public int allowedAuthenticators;

            /**
             * Nothing is checked here, unlike AndroidX, whose builder throws
             * IllegalArgumentException for bad combinations such as a missing negative button text
             * when device credential is not allowed.
             */
            public PromptInfo build() {
                return new PromptInfo(title, subtitle, allowedAuthenticators);
            }
        }
    }

    /** Shows the prompt; with no device lock set up it fails at once with error 14. */
    public void authenticate(PromptInfo info) {
        Activity host = clientFragmentManager.getHost();
        model = (BiometricViewModel) new SupportProvider((AppCompatActivity) host).get(BiometricViewModel.class);
        if (new SupportProvider(new DefaultInjector(host)).canAuthenticate(info.getAllowedAuthenticators())
                != SupportProvider.BIOMETRIC_SUCCESS) {
            deliverError(ERROR_NO_DEVICE_CREDENTIAL, "No device credential set up");
            return;
        }
        shownInfo = info;
        clientFragmentManager.setShownPrompt(this);
    }

    /** What the shown prompt displays (title, subtitle, allowed authenticators). */
    public PromptInfo getPromptInfo() {
        return shownInfo;
    }

    /** The user unlocked: success, and the prompt closes. */
    public void answerSuccess() {
        dismiss();
        AuthenticationCallback callback = model.clientCallback;
        model.clientExecutor.execute(() -> callback.onAuthenticationSucceeded(new AuthenticationResult()));
    }

    /** The user backed out of the prompt (error 10). */
    public void answerCancel() {
        dismiss();
        deliverError(ERROR_USER_CANCELED, "Authentication canceled by user");
    }

    /** The user pressed the negative button (error 13). */
    public void answerNegativeButton() {
        dismiss();
        deliverError(ERROR_NEGATIVE_BUTTON, "Negative button pressed");
    }

    private void dismiss() {
        if (clientFragmentManager.getShownPrompt() != this) throw new IllegalStateException("This prompt is not shown");
        clientFragmentManager.setShownPrompt(null);
        shownInfo = null;
    }

    private void deliverError(int code, CharSequence message) {
        AuthenticationCallback callback = model.clientCallback;
        model.clientExecutor.execute(() -> callback.onAuthenticationError(code, message));
    }
}
