package app.capture;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * kinds 0 and 1 send the same "did not draw" error. Any other kind returns whether the bridge is
 * usable and has a region for message.
 */
public final class NativeUiNotifier implements Function0 {
    public final int kind;
    public final NativeUiEngine session;
    public final String message;

    public NativeUiNotifier(NativeUiEngine webBridge, String str, int id) {
        this.kind = id;
        this.session = webBridge;
        this.message = str;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                NativeUiEngine web = this.session;
                String message = this.message;
                String description = "Native UI did not draw";
                JSONObject payload = new JSONObject();

                web.sendToWeb(message, description, payload);
                return Unit.INSTANCE;
            }
            case 1: {
                NativeUiEngine web2 = this.session;
                String message2 = this.message;
                String description2 = "Native UI did not draw";
                JSONObject payload2 = new JSONObject();

                web2.sendToWeb(message2, description2, payload2);
                return Unit.INSTANCE;
            }
            default:
                // This branch returns a Boolean, while the others return Unit.
                return !this.session.closed && !this.session.suspended && this.session.ready && this.session.regions.containsKey(this.message);
        }
    }
}
