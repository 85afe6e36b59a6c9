package app.capture;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * kinds 0 and 1 send the same "did not draw" error. Any other kind returns whether the engine is
 * usable and has a region for token.
 */
public final class NativeUiNotifier implements Function0 {
    public final int kind;
    public final NativeUiEngine engine;
    public final String token;

    public NativeUiNotifier(NativeUiEngine engine, String token, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                this.engine.sendToWeb(this.token, "Native UI did not draw", new JSONObject());
                return Unit.INSTANCE;
            }
            case 1: {
                this.engine.sendToWeb(this.token, "Native UI did not draw", new JSONObject());
                return Unit.INSTANCE;
            }
            default:
                // This branch returns a Boolean, while the others return Unit.
                return !this.engine.closed && !this.engine.suspended && this.engine.ready && this.engine.regions.containsKey(this.token);
        }
    }
}
