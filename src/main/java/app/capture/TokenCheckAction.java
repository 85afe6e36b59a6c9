package app.capture;

import org.json.JSONObject;

import appopen.ResultHandler;

public final class TokenCheckAction implements j7.l_2 {
    public final k7.m_2 controller;
    public final int generation;
    public final CaptureSession onReady;
    public final k7.n_2 retryAction;
    public final SnapshotManager scope;
    public final ResultHandler session;
    public final k7.l_2 done;

    public TokenCheckAction(int i, k7.m_2 intRef, CaptureSession captureSession, SnapshotManager snapshotManager, k7.l_2 booleanRef, k7.n_2 objectRef, ResultHandler resultHandler) {
        this.generation = i;
        this.controller = intRef;
        this.onReady = captureSession;
        this.scope = snapshotManager;
        this.done = booleanRef;
        this.retryAction = objectRef;
        this.session = resultHandler;
    }

    @Override // j7.l_2
    public final Object b(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        k7.i.e("it", jSONObject);
        // Stale results are dropped: only a callback whose generation still matches the current
        // counter may finish or retry.
        if (this.generation == this.controller.j) {
            k7.l_2 done = this.done;
            // Finish on a token, a missing or cancelled session, an uncleared scope or a finished
            // request. Otherwise poll again.
            if (jSONObject.has("token") || this.onReady == null || this.onReady.cancelled || !this.scope.cleared || done.j) {
                SnapshotManager.finishRequest(done, this.onReady, this.scope, this.session, jSONObject);
            } else {
                // Retry after 16 ms on the main handler.
                this.scope.mainHandler.postDelayed(new androidx.activity.DropViewOrRestartSampler(26, this.retryAction), 16L);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
