// Stand-in for AndroidX's androidx.fragment.app.FragmentManager: holds the host activity and the
// device-lock prompt it is currently showing, so a host can find and answer that prompt.
package androidx.fragment.app;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

public class FragmentManager {
    private final Activity host;
    private BiometricPrompt shownPrompt;

    public FragmentManager(Activity host) {
        this.host = host;
    }

    public Activity getHost() {
        return host;
    }

    /** The prompt currently on screen, or null when none is shown. */
    public BiometricPrompt getShownPrompt() {
        return shownPrompt;
    }

    public void setShownPrompt(BiometricPrompt prompt) {
        shownPrompt = prompt;
    }
}
