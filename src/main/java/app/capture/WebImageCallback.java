package app.capture;

import java.util.Set;

import org.json.JSONObject;

import app.nativead.VisibilityCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Completion for a web image request. kind is fixed by the constructor that was used: 0 for the
 * (engine, token, sink) order, 1 for the (sink, engine, token) order.
 */
public final class WebImageCallback implements Function1 {
    public final int kind;
    public final VisibilityCallback sink;
    public final NativeUiEngine engine;
    public final String token;

    @Override
    public final Object invoke(Object value) {
        boolean visible = (Boolean) value;
        switch (kind) {
            // kind 0 records token as pending and as the last placement only when the image is
            // visible. The empty JSON reply is sent either way.
            case 0:
                if (visible) {
                    NativeUiEngine owner = engine;
                    Set pendingViews = owner.pendingViews;
                    String placementId = token;
                    // token must be non-null, but only on the visible path.
                    Intrinsics.checkNotNull(placementId);
                    pendingViews.add(placementId);
                    owner.lastPlacementId = placementId;
                }
                sink.invoke(new JSONObject());
                return Unit.INSTANCE;

            // kind 1 sends an empty JSON reply when visible. Otherwise it reports an error to the
            // web side under token.
            default:
                if (visible) {
                    sink.invoke(new JSONObject());
                } else {
                    this.engine.sendToWeb(this.token, "Web image did not draw", new JSONObject());
                }
                return Unit.INSTANCE;
        }
    }

    public WebImageCallback(VisibilityCallback visibilityCallback, NativeUiEngine engine, String token) {
        this.kind = 1;
        this.sink = visibilityCallback;
        this.engine = engine;
        this.token = token;
    }

    public WebImageCallback(NativeUiEngine engine, String token, VisibilityCallback visibilityCallback) {
        this.kind = 0;
        this.engine = engine;
        this.token = token;
        this.sink = visibilityCallback;
    }
}
