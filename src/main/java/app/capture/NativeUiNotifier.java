package app.capture;

import org.json.JSONObject;

import core.Done;

/**
 * kinds 0 and 1 send the same "did not draw" error. Any other kind returns whether the engine is
 * usable and has a region for token.
 */
public final class NativeUiNotifier implements j7.a_2 {
    public final int kind;
    public final NativeUiEngine engine;
    public final String token;

    public NativeUiNotifier(NativeUiEngine engine, String token, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.token = token;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 0: {
                this.engine.sendToWeb(this.token, "Native UI did not draw", new JSONObject());
                return Done.INSTANCE;
            }
            case 1: {
                this.engine.sendToWeb(this.token, "Native UI did not draw", new JSONObject());
                return Done.INSTANCE;
            }
            default:
                // This branch returns a Boolean, while the others return Done.
                return !this.engine.closed && !this.engine.suspended && this.engine.ready && this.engine.regions.containsKey(this.token);
        }
    }
}
