package app.capture;

import android.view.View;

import java.io.Serializable;
import java.util.Map;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;


/**
 * Function0 that returns a Boolean. kind 0 checks that the web bridge still shows exactly the expected
 * views; kind 1 defers to SnapshotManager.canReuse.
 */
public final class VisibilityCheck implements Function0 {
    public final int kind;
    public final Serializable name;
    public final long requestId;
    public final Object views;
    public final AutoCloseable session;

    public VisibilityCheck(NativeUiEngine webBridge, long j, String str, Map textInputRegistry) {
        this.kind = 0;
        this.session = webBridge;
        this.requestId = j;
        this.name = str;
        this.views = textInputRegistry;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                NativeUiEngine web = (NativeUiEngine) this.session;
                long capturedGen = this.requestId;
                String viewId = (String) this.name;
                Map<String, View> expectedMap = (Map<String, View>) this.views;

                // Every state check must pass. A generation other than the one captured at
                // creation fails the check.
                if (!web.closed && capturedGen == web.generation && !web.suspended && web.ready
                        && Intrinsics.areEqual(web.regions.get(viewId), expectedMap)) {
                    if (!expectedMap.isEmpty()) {
                        // Every expected view must still be the registered one
                        for (Map.Entry<String, View> curr : expectedMap.entrySet()) {
                            // The comparison is by identity: an equal but different View instance
                            // counts as a mismatch.
                            if (web.getViewMap().get(curr.getKey()) != curr.getValue()) {
                                return false;
                            }
                        }
                    }
                    // The layout provider is the final gate, even when all views match.
                    if ((Boolean) web.layoutProvider.invoke()) {
                        return true;
                    }
                }
                return false;
            }
            default:
                return SnapshotManager.canReuse((SnapshotManager) this.session, (Ref.BooleanRef) this.name, (CaptureSession) this.views, this.requestId);
        }
    }

    public VisibilityCheck(SnapshotManager snapshotManager, Ref.BooleanRef finishedFlag, CaptureSession targetSession, long id) {
        this.kind = 1;
        this.session = snapshotManager;
        this.name = finishedFlag;
        this.views = targetSession;
        this.requestId = id;
    }
}
