/*
 * Handles a Boolean success result in one of three ways chosen by kind, reading its inputs from
 * five untyped slots. kind 0 checks a native view placement, records it and tries to reuse a
 * snapshot, then replies with a shown flag. kind 1 follows a web image request by waiting for the
 * WebView's next draw, with a 250 ms delayed check as a second path. Other kinds start bounds
 * sampling on success, or fail the capture through failWithEmpty.
 */
package app.capture;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.nativead.VisibilityCallback;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ResultHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ResultHandler(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            // A null or non-Boolean value throws here, before any branch runs.
            boolean isSuccess = (Boolean) value;
            switch (kind) {
                case 0: {
                    VisibilityCheck viewsCheck = (VisibilityCheck) first;
                    NativeUiEngine engine = (NativeUiEngine) second;
                    String requestId = (String) third;
                    VisibilityCallback visibilityCallback = (VisibilityCallback) fourth;
                    Map viewsMap = (Map) fifth;

                    boolean viewVisible = false;
                    // The views check runs only on success. On failure the reply is
                    // {"shown":false} and nothing is recorded.
                    if (isSuccess && (Boolean) viewsCheck.invoke()) {
                        viewVisible = true;
                    }

                    if (viewVisible) {
                        Set pendingViews = engine.pendingViews;
                        // requestId needs to be non-null only on this visible path.
                        Intrinsics.checkNotNull(requestId);
                        pendingViews.add(requestId);
                    }

                    JSONObject jsonObject = new JSONObject();
                    boolean shown = false;
                    if (viewVisible) {
                        SnapshotManager snapshotManager = engine.cache;
                        Intrinsics.checkNotNull(requestId);

                        boolean success = snapshotManager.tryReuse(requestId, engine.window, engine.webView,
                                CollectionsKt.toMutableList(viewsMap.values()));

                        if (success) {
                            // While dragging stays set, DrawListenerRemover kind 0 does not report
                            // success.
                            engine.dragging = true;
                            engine.lastProjection = null;
                        }

                        shown = success;
                    }

                    // "shown" means the views were visible and the capture succeeded. For example,
                    // visible views whose capture fails give {"shown":false}.
                    JSONObject reply = jsonObject.put("shown", shown);
                    Intrinsics.checkNotNullExpressionValue(reply, "put(...)");

                    // Every path through kind 0 sends a reply, whatever the outcome.
                    visibilityCallback.invoke(reply);
                    return Unit.INSTANCE;
                }
                case 1: {
                    WebImageCallback webImageCallback = (WebImageCallback) first;
                    SnapshotManager snapshotManager = (SnapshotManager) second;
                    String token = (String) third;
                    CopyRequest copyRequest = (CopyRequest) fourth;
                    WebView webView = (WebView) fifth;

                    if (!isSuccess) {
                        // On failure the callback receives true only when token is no longer an
                        // active token and the overlay is not this copy request.
                        boolean err = !snapshotManager.activeTokens.contains(token) && snapshotManager.overlay != copyRequest;
                        webImageCallback.invoke(err);
                    } else {
                        ViewTreeObserver vto = webView.getViewTreeObserver();
                        // finishedFlag and observerHolder are shared by the draw listener, the
                        // tasks it posts and the delayed check, which ties them all to the same
                        // wait.
                        Ref.BooleanRef finishedFlag = new Ref.BooleanRef();
                        Ref.ObjectRef observerHolder = new Ref.ObjectRef();

                        WebDrawListener webDrawListener = new WebDrawListener(webView, finishedFlag, vto, observerHolder, snapshotManager, copyRequest, token, webImageCallback);
                        View view = webView;
                        // The holder is filled before the listener is added, so any task posted
                        // from its first draw can find it.
                        observerHolder.element = webDrawListener;

                        vto.addOnDrawListener(webDrawListener);
                        // invalidate asks for a redraw, so onDraw fires even if nothing else
                        // changes.
                        view.invalidate();

                        DeferredCheckTask deferredCheck = new DeferredCheckTask(finishedFlag, vto, observerHolder, snapshotManager, copyRequest, token, webImageCallback, 1);
                        // The delayed check is built with kind 1, while tasks posted from draws
                        // use kind 0. It runs 250 ms after the redraw request.
                        view.postDelayed(deferredCheck, 250L);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    Ref.ObjectRef samplerHolder = (Ref.ObjectRef) first;
                    Ref.BooleanRef done = (Ref.BooleanRef) second;
                    CaptureSession session = (CaptureSession) third;
                    SnapshotManager manager = (SnapshotManager) fourth;
                    appopen.ResultHandler callback = (appopen.ResultHandler) fifth;

                    if (isSuccess) {
                        // The sampler must be stored in the holder before a success arrives, or
                        // this throws.
                        Object sample = samplerHolder.element;
                        if (sample == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sample");
                            throw null;
                        }
                        Function2 sampler = (Function2) sample;
                        Integer initialCount = 0;
                        // Sampling starts from an empty map and a count of 0. In RectCheckHandler
                        // a non-empty sample never equals the empty map, so its first call always
                        // sets the count to 0.
                        sampler.invoke(MapsKt.emptyMap(), initialCount);
                    } else {
                        SnapshotManager.failWithEmpty(done, session, manager, callback);
                    }
                    return Unit.INSTANCE;
                }
            }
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
