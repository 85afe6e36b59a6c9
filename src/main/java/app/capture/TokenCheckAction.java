package app.capture;

import org.json.JSONObject;

import appopen.ResultHandler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TokenCheckAction implements Function1 {
    public final Ref.IntRef controller;
    public final int generation;
    public final CaptureSession onReady;
    public final Ref.ObjectRef retryAction;
    public final SnapshotManager scope;
    public final ResultHandler session;
    public final Ref.BooleanRef done;

    public TokenCheckAction(int i, Ref.IntRef intRef, CaptureSession captureSession, SnapshotManager snapshotManager, Ref.BooleanRef booleanRef, Ref.ObjectRef objectRef, ResultHandler resultHandler) {
        this.generation = i;
        this.controller = intRef;
        this.onReady = captureSession;
        this.scope = snapshotManager;
        this.done = booleanRef;
        this.retryAction = objectRef;
        this.session = resultHandler;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Intrinsics.checkNotNullParameter(jSONObject, "it");
        // Stale results are dropped: only a callback whose generation still matches the current
        // counter may finish or retry.
        if (this.generation == this.controller.element) {
            Ref.BooleanRef done = this.done;
            // Finish on a token, a missing or cancelled session, an uncleared scope or a finished
            // request. Otherwise poll again.
            if (jSONObject.has("token") || this.onReady == null || this.onReady.cancelled || !this.scope.cleared || done.element) {
                SnapshotManager.finishRequest(done, this.onReady, this.scope, this.session, jSONObject);
            } else {
                // Retry after 16 ms on the main handler.
                this.scope.mainHandler.postDelayed(new androidx.activity.DropViewOrRestartSampler(26, this.retryAction), 16L);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
