package app.capture;

import org.json.JSONObject;

/**
 * kind picks the behaviour: 0 forwards a JSONObject event to the web side, and any other value
 * stores a Boolean in pending.
 */
public final class ProbeAction implements j7.l_2 {
    public final int kind;
    public final NativeUiEngine engine;

    public ProbeAction(NativeUiEngine engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override // j7.l_2
    public final Object b(Object obj) {
        switch (this.kind) {
            case 0:
                k7.i.e("event", (JSONObject)obj);
                this.engine.sendToWeb(null, null, (JSONObject)obj);
                return core.Done.INSTANCE;
            default:
                // A non-Boolean argument fails this cast.
                this.engine.pending = ((Boolean)obj).booleanValue();
                return core.Done.INSTANCE;
        }
    }
}
