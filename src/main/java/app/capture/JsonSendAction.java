/*
 * Sends a new, empty JSONObject to a VisibilityCallback sink each time it is invoked, then returns
 * Unit.
 */
package app.capture;

import org.json.JSONObject;

import app.nativead.VisibilityCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class JsonSendAction implements Function0 {
    /**
     * kind selects a branch, but kind 0 and every other value take the same steps, so it does not
     * change the output.
     */
    public final int kind;
    public final VisibilityCallback sink;

    public JsonSendAction(VisibilityCallback sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                JSONObject response = new JSONObject();
                sink.invoke(response);
                break;
            }
            default: {
                JSONObject payload = new JSONObject();
                sink.invoke(payload);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
