/*
 * One-argument callback chosen by kind. Kind 0 forwards a non-null JSONObject event to the
 * engine's sendToWeb, with two null leading arguments. Any other kind stores a Boolean into the
 * engine's pending field.
 */
package app.capture;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class ProbeAction implements Function1 {
    public final int kind;
    public final NativeUiEngine engine;

    public ProbeAction(NativeUiEngine engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override // Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((JSONObject)value, "event");
                this.engine.sendToWeb(null, null, (JSONObject)value);
                return kotlin.Unit.INSTANCE;
            default:
                this.engine.pending = ((Boolean)value).booleanValue();
                return kotlin.Unit.INSTANCE;
        }
    }
}
