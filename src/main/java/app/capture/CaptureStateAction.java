package app.capture;

import org.json.JSONObject;

import core.Done;

/**
 * Runs once for each matched session. It reports a "processing" state for finished sessions and
 * counts down the shared counter.
 */
public final class CaptureStateAction implements j7.a_2 {
    public final CaptureSession session;
    public final ProbeAction sink;
    public final k7.m_2 counter;
    public final boolean notifyOnDone;
    public final j7.l_2 callback;

    public CaptureStateAction(CaptureSession session, ProbeAction sink, k7.m_2 counter, boolean notifyOnDone, j7.l_2 callback) {
        this.session = session;
        this.sink = sink;
        this.counter = counter;
        this.notifyOnDone = notifyOnDone;
        this.callback = callback;
    }

    @Override
    public final Object a() {
        try {
            CaptureSession session = this.session;
            // Unfinished sessions send nothing here but still count down.
            if (session.finished) {
                JSONObject json = new JSONObject().put("active", true).put("captureID", session.id)
                        .put("captureOwner", session.name).put("captureState", "processing");
                k7.i.d("put(...)", json);
                this.sink.invoke(json);
            }
            // Pre-decrement: the run that reaches exactly 0 fires the callback. Extra runs go
            // negative and never fire it again.
            int currentCount = --counter.j;
            if (currentCount == 0 && this.notifyOnDone) {
                this.callback.b(Boolean.TRUE);
            }
            return Done.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
