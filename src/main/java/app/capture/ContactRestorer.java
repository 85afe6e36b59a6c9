/*
 * Decides whether a touch on the WebView should be offered to the page while a native drag is in
 * progress, and if so starts the page-side contact call. It runs only when the engine is open, not
 * suspended, ready, dragging and in "native" fallback mode. Every view from getViewMap must pass
 * CommonUtils.isWithin against the WebView, and the touch must fall inside the WebView's screen
 * rectangle. A region token that the SnapshotManager reports as current must also exist. Returning
 * TRUE means the callback now belongs to the engine and will be resolved later.
 */
package app.capture;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes touch contacts to the owning NativeUiEngine's restoreForContact. The engine is held in receiver
 * and is cast on every call.
 */
public final class ContactRestorer extends FunctionReferenceImpl implements Function2 {
    public ContactRestorer(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override // Function2
    public final Object invoke(Object eventArg, Object callbackArg) {
        android.view.MotionEvent motionEvent = (android.view.MotionEvent) eventArg;
        Function1 callback = (Function1) callbackArg;
        Intrinsics.checkNotNullParameter(motionEvent, "p0");
        Intrinsics.checkNotNullParameter(callback, "p1");
        app.capture.NativeUiEngine nativeUiEngine = (app.capture.NativeUiEngine) this.receiver;
        // Requires dragging to be true, which coverBeforeScroll sets, so a contact is only routed
        // after a drag has covered the views.
        if (nativeUiEngine.closed || nativeUiEngine.suspended || !nativeUiEngine.ready || !nativeUiEngine.dragging || !Intrinsics.areEqual(nativeUiEngine.fallbackMode, "native")) {
            return Boolean.FALSE;
        }
        java.util.Collection values = nativeUiEngine.getViewMap().values();
        if (values != null && !values.isEmpty()) {
            java.util.Iterator it = values.iterator();
            while (it.hasNext()) {
                android.view.View view = (android.view.View) it.next();
                // A single view failing the check rejects the whole contact, even if the other
                // views would pass.
                if (!util.CommonUtils.isWithin(view, nativeUiEngine.webView)) {
                    return Boolean.FALSE;
                }
            }
        }
        int[] location = new int[2];
        nativeUiEngine.webView.getLocationOnScreen(location);
        // Only touches inside the WebView's on-screen bounds are handled
        if (motionEvent.getRawX() < location[0] || motionEvent.getRawY() < location[1] || motionEvent.getRawX() >= nativeUiEngine.webView.getWidth() + location[0] || motionEvent.getRawY() >= nativeUiEngine.webView.getHeight() + location[1]) {
            return Boolean.FALSE;
        }
        // Regions are checked in LinkedHashMap insertion order, and the first current token is
        // used.
        String token = null;
        java.util.Iterator keyIt = nativeUiEngine.regions.keySet().iterator();
        while (keyIt.hasNext()) {
            String key = (String) keyIt.next();
            if (nativeUiEngine.cache.isCurrentToken(key)) {
                token = key;
                break;
            }
        }
        if (token == null) {
            return Boolean.FALSE;
        }
        // Stored so that completePending, including the call at the start of close, can resolve
        // this callback if the JS reply never arrives.
        nativeUiEngine.pendingCallback = callback;
        // A zero-velocity fling stops any fling still running before the page is asked to take the
        // contact.
        nativeUiEngine.webView.flingScroll(0, 0);
        // The JSON array is spread into the runtime's arguments, so the call becomes
        // contact(engineId, token).
        nativeUiEngine.evaluate("globalThis.WebViewNativeUIEngineRuntime?.contact(..." + new org.json.JSONArray().put(nativeUiEngine.engineId).put(token) + ')', new app.capture.JsFlagCallback(nativeUiEngine, callback));
        // After 900 ms a PendingTimeout is posted with the same engine and callback, in parallel
        // with the JsFlagCallback reply.
        nativeUiEngine.webView.postDelayed(new tasks.PendingTimeout(10, nativeUiEngine, callback), 900L);
        return Boolean.TRUE;
    }
}
