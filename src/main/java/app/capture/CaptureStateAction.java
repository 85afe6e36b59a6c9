/*
 * Completion step for one session that a touch has cancelled. When the session is finished, it
 * sends a processing-state JSON message to the sink. It then counts down a counter that it shares
 * with the other sessions cancelled by the same event.
 */
package app.capture;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CaptureStateAction implements Function0 {
    public final CaptureSession session;
    public final ProbeAction sink;
    public final Ref.IntRef counter;
    public final boolean notifyOnDone;
    public final Function1 callback;

    public CaptureStateAction(CaptureSession session, ProbeAction sink, Ref.IntRef counter, boolean notifyOnDone, Function1 callback) {
        this.session = session;
        this.sink = sink;
        this.counter = counter;
        this.notifyOnDone = notifyOnDone;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        try {
            CaptureSession session = this.session;
            // Unfinished sessions send no message but still count down.
            if (session.finished) {
                JSONObject json = new JSONObject().put("active", true).put("captureID", session.id)
                        .put("captureOwner", session.name).put("captureState", "processing");
                Intrinsics.checkNotNullExpressionValue(json, "put(...)");
                this.sink.invoke(json);
            }
            // The decrement happens before the read, so with three sessions sharing a counter of 3
            // the third call sees 0. Only a call that lands exactly on 0 can fire the callback.
            int currentCount = --counter.element;
            // callback only ever receives true, and when notifyOnDone is false nothing is called.
            if (currentCount == 0 && this.notifyOnDone) {
                this.callback.invoke(Boolean.TRUE);
            }
            return Unit.INSTANCE;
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
