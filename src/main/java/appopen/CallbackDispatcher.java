/*
 * Implements one-argument callbacks chosen by kind, with first and second holding whatever that
 * kind needs. Kind 0 is the app open load failure path that AppOpenLoadCallback runs after
 * resetting isLoading: it emits appOpenAdFailedToLoad and rejects the pending plugin call with the
 * same message. Every other kind sets a SnapshotManager's cleared flag, bumps its generation and
 * reports the new state to a ProbeAction.
 */
package appopen;

import ads.LoadError;

import app.capture.ProbeAction;
import app.capture.SnapshotManager;

import com.getcapacitor.PluginCall;


import events.AdErrorEvent;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;


import org.json.JSONObject;

import plugin.EventEmitter;


/** One-argument callbacks: app open load failure, and the capture "active" state update. */
public final class CallbackDispatcher implements Function1 {

    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackDispatcher(int kind, Object first, Object second) {
        this.kind = kind; this.first = first; this.second = second;
    }

    @Override
    public Object invoke(Object arg) {
        try {
            switch (kind) {
            case 0: {
                EventEmitter analyticsEmitter = (EventEmitter) first;
                PluginCall call = (PluginCall) second;
                LoadError error = (LoadError) arg;
                // A null error or null message falls back to the default text, and a null error to
                // code -1; an error with a null message and code 3 gives the default text with
                // code 3.
                String message = error != null && error.message != null ? error.message : "Failed to load App Open Ad";
                int code = error != null ? error.code : -1;
                analyticsEmitter.emit("appOpenAdFailedToLoad", new AdErrorEvent(message, code));
                call.reject(message, null, null, null);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                SnapshotManager manager = (SnapshotManager) first;
                ProbeAction action = (ProbeAction) second;
                boolean active = (Boolean) arg;
                SnapshotManager.checkMainThread();
                manager.cleared = active;
                // Generation rises on every call, even when the flag does not change: two calls
                // with true raise it by 2.
                manager.generation += 1;
                JSONObject result = new JSONObject().put("active", active);
                Intrinsics.checkNotNullExpressionValue(result, "put(...)");
                action.invoke(result);
                return kotlin.Unit.INSTANCE;
            }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, so a JSONException from put
            // reaches the caller as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
