/*
 * Runnable that ends a wait for a draw. A shared flag makes only the first run do anything. That
 * run removes the registered draw listener if the observer is still alive, runs action, and then
 * reports the result to the engine through completePending.
 */
package app.capture;

import android.view.ViewTreeObserver;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;


/**
 * Ends a draw wait exactly once. kind 0 reports success only while the engine is usable; other
 * kinds always report failure.
 */
public final class DrawListenerRemover implements Runnable {
    public final int kind;
    /**
     * Shared with whatever else can end the same wait, and set true at the start of the first run.
     */
    public final Ref.BooleanRef flag;
    public final ViewTreeObserver observer;
    /**
     * Holds the draw listener to remove. It must be set before this runs, or a run on a live
     * observer throws.
     */
    public final Ref.ObjectRef listenerRef;
    public final Function0 action;
    public final NativeUiEngine engine;

    public DrawListenerRemover(Ref.BooleanRef flag, ViewTreeObserver observer, Ref.ObjectRef listenerRef, Function0 action, NativeUiEngine engine, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.observer = observer;
        this.listenerRef = listenerRef;
        this.action = action;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The flag is set before removal, so a later run is skipped even if this one
                // throws partway.
                if (!flag.element) {
                    flag.element = true;
                    // A dead ViewTreeObserver rejects calls, so removal is skipped once the
                    // observer is no longer alive.
                    if (observer.isAlive()) {
                        Object listener = listenerRef.element;
                        if (listener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
                    }

                    // In both kinds, action runs before the result is reported.
                    action.invoke();
                    // Success is reported only if the engine is open, ready, not suspended and not
                    // dragging. Otherwise nothing is reported.
                    if (!engine.closed && engine.ready && !engine.suspended && !engine.dragging) {
                        engine.completePending(true);
                    }
                }
                return;
            }
            default: {
                if (!flag.element) {
                    flag.element = true;
                    if (observer.isAlive()) {
                        Object listener = listenerRef.element;
                        if (listener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
                    }

                    action.invoke();
                    // Failure is reported whatever the engine state.
                    engine.completePending(false);
                }
                return;
            }
        }
    }
}
