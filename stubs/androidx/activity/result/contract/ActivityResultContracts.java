// Stand-in for AndroidX's ActivityResultContracts, with the one contract the app uses.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    /** Launches an IntentSenderRequest (the activity starts its IntentSender) for an ActivityResult. */
    public static final class StartIntentSenderForResult
            extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
        @Override
        public Intent createIntent(Context context, IntentSenderRequest input) {
            // Throws here; AndroidX wraps the request in an intent-sender-request Intent that the
            // registry launches.
            throw new UnsupportedOperationException("launched through its IntentSender");
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
