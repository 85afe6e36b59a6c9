// Stand-in for AndroidX's androidx.appcompat.app.AppCompatActivity: an Activity that
// registers activity-result launchers and owns a fragment manager, with only the members the app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class AppCompatActivity extends Activity {
    private static final int FIRST_LAUNCHER_CODE = 0x10000;
    private final Map<Integer, ActivityResultReceiver> launchers = new HashMap<>();
    private final FragmentManager fragmentManager = new FragmentManager(this);

    private interface ActivityResultReceiver {
        void receive(int resultCode, Intent data);
    }

    /**
     * Registration is accepted at any point in this stub, unlike AndroidX, which throws
     * IllegalStateException once the activity has reached STARTED.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = FIRST_LAUNCHER_CODE + launchers.size();
        launchers.put(requestCode, (code, data) -> callback.onActivityResult(contract.parseResult(code, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                if (input instanceof IntentSenderRequest) {
                    IntentSenderRequest request = (IntentSenderRequest) input;
                    try {
                        startIntentSenderForResult(request.getIntentSender(), requestCode,
                                request.getFillInIntent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed send gets its canceled result at once and with null data here;
                        // AndroidX posts it to the main thread with an intent that carries the
                        // exception.
                        callback.onActivityResult(contract.parseResult(RESULT_CANCELED, null));
                    }
                } else {
                    startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
                }
            }
        };
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultReceiver receiver = launchers.get(requestCode);
        if (receiver != null) receiver.receive(resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }
}
