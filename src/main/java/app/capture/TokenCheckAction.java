package app.capture;

import org.json.JSONObject;

import appopen.ResultHandler;

public final class TokenCheckAction implements j7.l_2 {
    public final k7.m_2 attempt;
    public final int attemptNumber;
    public final CaptureSession session;
    public final k7.n_2 retryAction;
    public final SnapshotManager manager;
    public final ResultHandler resultHandler;
    public final k7.l_2 done;

    public TokenCheckAction(int attemptNumber, k7.m_2 attempt, CaptureSession session, SnapshotManager manager, k7.l_2 done, k7.n_2 retryAction, ResultHandler resultHandler) {
        this.attemptNumber = attemptNumber;
        this.attempt = attempt;
        this.session = session;
        this.manager = manager;
        this.done = done;
        this.retryAction = retryAction;
        this.resultHandler = resultHandler;
    }

    @Override // j7.l_2
    public final Object b(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        k7.i.e("it", jSONObject);
        // Stale results are dropped: only a callback whose attempt number still matches the current
        // counter may finish or retry.
        if (this.attemptNumber == this.attempt.j) {
            k7.l_2 done = this.done;
            // Finish on a token, a missing or cancelled session, an uncleared manager or a finished
            // request. Otherwise poll again.
            if (jSONObject.has("token") || this.session == null || this.session.cancelled || !this.manager.cleared || done.j) {
                SnapshotManager.finishRequest(done, this.session, this.manager, this.resultHandler, jSONObject);
            } else {
                // Retry after 16 ms on the main handler.
                this.manager.mainHandler.postDelayed(new androidx.activity.p_2(26, this.retryAction), 16L);
            }
        }
        return core.Done.INSTANCE;
    }
}
