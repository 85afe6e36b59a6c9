package app.capture;

import org.json.JSONObject;

import appopen.ResultHandler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TokenCheckAction implements Function1 {
    public final Ref.IntRef attempt;
    public final int attemptNumber;
    public final CaptureSession session;
    public final Ref.ObjectRef retryAction;
    public final SnapshotManager manager;
    public final ResultHandler resultHandler;
    public final Ref.BooleanRef done;

    public TokenCheckAction(int attemptNumber, Ref.IntRef attempt, CaptureSession session, SnapshotManager manager, Ref.BooleanRef done, Ref.ObjectRef retryAction, ResultHandler resultHandler) {
        this.attemptNumber = attemptNumber;
        this.attempt = attempt;
        this.session = session;
        this.manager = manager;
        this.done = done;
        this.retryAction = retryAction;
        this.resultHandler = resultHandler;
    }

    @Override // Function1
    public final Object invoke(Object value) {
        JSONObject reply = (JSONObject) value;
        Intrinsics.checkNotNullParameter(reply, "it");
        // Stale results are dropped: only a callback whose attempt number still matches the current
        // counter may finish or retry.
        if (this.attemptNumber == this.attempt.element) {
            Ref.BooleanRef done = this.done;
            // Finish on a token, a missing or cancelled session, an uncleared manager or a finished
            // request. Otherwise poll again.
            if (reply.has("token") || this.session == null || this.session.cancelled || !this.manager.cleared || done.element) {
                SnapshotManager.finishRequest(done, this.session, this.manager, this.resultHandler, reply);
            } else {
                // Retry after 16 ms on the main handler.
                this.manager.mainHandler.postDelayed(new androidx.activity.DropViewOrRestartSampler(26, this.retryAction), 16L);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
