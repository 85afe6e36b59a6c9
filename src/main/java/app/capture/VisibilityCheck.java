/*
 * Answers whether a pending native view request or capture is still current. Each constructor
 * fixes kind and fills the shared fields with different types: owner holds the engine or the
 * manager, name holds the token or the done flag, and views holds the expected map or the session.
 */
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
    public final long generation;
    public final Object views;
    /**
     * Typed as AutoCloseable, so both NativeUiEngine and SnapshotManager must implement it to be
     * stored here.
     */
    public final AutoCloseable owner;

    public VisibilityCheck(NativeUiEngine engine, long generation, String token, Map views) {
        this.kind = 0;
        this.owner = engine;
        this.generation = generation;
        this.name = token;
        this.views = views;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                NativeUiEngine engine = (NativeUiEngine) this.owner;
                long generation = this.generation;
                String token = (String) this.name;
                Map<String, View> expectedMap = (Map<String, View>) this.views;

                if (!engine.closed && generation == engine.generation && !engine.suspended && engine.ready
                        && Intrinsics.areEqual(engine.regions.get(token), expectedMap)) {
                    if (!expectedMap.isEmpty()) {
                        // Every expected view must still be the registered one
                        for (Map.Entry<String, View> curr : expectedMap.entrySet()) {
                            // For example, an expected entry "a" to v1 fails if getViewMap maps
                            // "a" to any other object, even an equal one. A key missing there
                            // fails unless the expected value is null.
                            if (engine.getViewMap().get(curr.getKey()) != curr.getValue()) {
                                return false;
                            }
                        }
                    }
                    // layoutProvider is consulted last, only after every other condition holds.
                    if ((Boolean) engine.layoutProvider.invoke()) {
                        return true;
                    }
                }
                return false;
            }
            default:
                return SnapshotManager.canReuse((SnapshotManager) this.owner, (Ref.BooleanRef) this.name, (CaptureSession) this.views, this.generation);
        }
    }

    public VisibilityCheck(SnapshotManager manager, Ref.BooleanRef done, CaptureSession session, long requestGeneration) {
        this.kind = 1;
        this.owner = manager;
        this.name = done;
        this.views = session;
        this.generation = requestGeneration;
    }
}
