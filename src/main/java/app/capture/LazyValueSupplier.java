/*
 * A no-argument supplier whose behaviour depends on kind, with first and second cast to different
 * types per case. Kind 0 runs a cleanup and then an action. Kind 1 returns the relative bounds of
 * the expected views, or an empty map when the engine or views are unsettled. Kind 2 reports
 * whether the manager is open and still holds a given copy request. Any other kind marks a session
 * finished and cancels its pending work. A mismatched kind and argument types throw
 * ClassCastException.
 */
package app.capture;

import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class LazyValueSupplier implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public LazyValueSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                CleanupAction cleanupAction = (CleanupAction) first;
                Function0 action = (Function0) second;
                cleanupAction.invoke();
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 1:
                NativeUiEngine nativeUiEngine = (NativeUiEngine) first;
                LinkedHashMap expectedViews = (LinkedHashMap) second;
                Map viewMap = nativeUiEngine.getViewMap();
                // Not ready, or a false answer from the layout provider, gives an empty map before
                // any view is inspected.
                if (!nativeUiEngine.ready || !((Boolean) nativeUiEngine.layoutProvider.invoke()).booleanValue()) {
                    return MapsKt.emptyMap();
                }
                if (!expectedViews.isEmpty()) {
                    Iterator it = expectedViews.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry expected = (Map.Entry) it.next();
                        View current = (View) viewMap.get((String) expected.getKey());
                        View expectedView = (View) expected.getValue();
                        // Each expected view must still be the same instance in the view map, be
                        // shown and have no layout pending. One failure empties the whole result.
                        // An empty expectedViews skips this check and yields an empty map below.
                        if (current != expectedView || !expectedView.isShown() || expectedView.isLayoutRequested()) {
                            return MapsKt.emptyMap();
                        }
                    }
                }
                LinkedHashMap relativeBounds = new LinkedHashMap(MapsKt.mapCapacity(expectedViews.size()));
                Iterator boundsIt = expectedViews.entrySet().iterator();
                while (boundsIt.hasNext()) {
                    Map.Entry entry = (Map.Entry) boundsIt.next();
                    relativeBounds.put(entry.getKey(), nativeUiEngine.getRelativeBounds((View) entry.getValue()));
                }
                return relativeBounds;
            case 2:
                SnapshotManager snapshotManager = (SnapshotManager) first;
                CopyRequest copyRequest = (CopyRequest) second;
                // Compares overlay to the request by reference, so an equal but distinct
                // CopyRequest gives false.
                return Boolean.valueOf(!snapshotManager.closed && snapshotManager.overlay == copyRequest);
            default:
                CaptureSession captureSession = (CaptureSession) first;
                SnapshotManager manager = (SnapshotManager) second;
                // A null session makes this case a no-op that only returns Unit.
                if (captureSession != null) {
                    captureSession.finished = true;
                }
                if (captureSession != null) {
                    captureSession.pendingSnapshot = null;
                }
                if (captureSession != null) {
                    manager.cancelPending(captureSession);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
