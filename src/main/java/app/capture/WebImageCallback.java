package app.capture;

import java.util.Set;

import org.json.JSONObject;

import app.nativead.VisibilityCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Completion for a web image request. kind is fixed by the constructor that was used: 0 for the
 * (bridge, message, sink) order, 1 for the (sink, bridge, message) order.
 */
public final class WebImageCallback implements Function1 {
    public final int kind;
    public final VisibilityCallback sink;
    public final NativeUiEngine session;
    public final String message;

    @Override
    public final Object invoke(Object obj) {
        boolean visible = (Boolean) obj;
        switch (kind) {
            // kind 0 records message as pending and as the last placement only when the image is
            // visible. The empty JSON reply is sent either way.
            case 0:
                if (visible) {
                    NativeUiEngine webBridge = session;
                    Set pendingViews = webBridge.pendingViews;
                    String str = message;
                    // message must be non-null, but only on the visible path.
                    Intrinsics.checkNotNull(str);
                    pendingViews.add(str);
                    webBridge.lastPlacementId = str;
                }
                JSONObject json1 = new JSONObject();
                sink.invoke(json1);
                return Unit.INSTANCE;

            // kind 1 sends an empty JSON reply when visible. Otherwise it reports an error to the
            // web side under message.
            default:
                if (visible) {
                    JSONObject jsonObj2 = new JSONObject();
                    sink.invoke(jsonObj2);
                } else {
                    JSONObject errPayload = new JSONObject();
                    this.session.sendToWeb(this.message, "Web image did not draw", errPayload);
                }
                return Unit.INSTANCE;
        }
    }

    public WebImageCallback(VisibilityCallback visibilityCallback, NativeUiEngine webBridge, String str) {
        this.kind = 1;
        this.sink = visibilityCallback;
        this.session = webBridge;
        this.message = str;
    }

    public WebImageCallback(NativeUiEngine webBridge, String str, VisibilityCallback visibilityCallback) {
        this.kind = 0;
        this.session = webBridge;
        this.message = str;
        this.sink = visibilityCallback;
    }
}
