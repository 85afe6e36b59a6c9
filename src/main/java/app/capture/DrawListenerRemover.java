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
    public final Ref.BooleanRef flag;
    public final ViewTreeObserver observer;
    public final Ref.ObjectRef listenerRef;
    public final Function0 action;
    public final NativeUiEngine engine;

    public DrawListenerRemover(Ref.BooleanRef doneFlag, ViewTreeObserver observer, Ref.ObjectRef listenerHolder, Function0 disposeRegistrationTask, NativeUiEngine engine, int kind) {
        this.kind = kind;
        this.flag = doneFlag;
        this.observer = observer;
        this.listenerRef = listenerHolder;
        this.action = disposeRegistrationTask;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Ref.BooleanRef flag = this.flag;
                ViewTreeObserver observers = this.observer;
                Ref.ObjectRef listenerHolder = this.listenerRef;
                Function0 disposeIntervalTask = this.action;
                NativeUiEngine engine = this.engine;
                // The flag is set before cleanup, so a second run, or a re-entrant one, does
                // nothing.
                if (!flag.element) {
                    flag.element = true;
                    // removeOnDrawListener throws IllegalStateException on an observer that is no
                    // longer alive.
                    if (observers.isAlive()) {
                        Object listener = listenerHolder.element;
                        if (listener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observers.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
                    }

                    disposeIntervalTask.invoke();
                    // Success is reported only if the engine is open, ready, not suspended and not
                    // dragging. Otherwise nothing is reported.
                    if (!engine.closed && engine.ready && !engine.suspended && !engine.dragging) {
                        engine.completePending(true);
                    }
                }
                return;
            }
            default: {
                Ref.BooleanRef flag2 = this.flag;
                ViewTreeObserver observers2 = this.observer;
                Ref.ObjectRef listenerHolder2 = this.listenerRef;
                Function0 disposeIntervalTask2 = this.action;
                NativeUiEngine engine2 = this.engine;
                if (!flag2.element) {
                    flag2.element = true;
                    if (observers2.isAlive()) {
                        Object listener2 = listenerHolder2.element;
                        if (listener2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observers2.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener2);
                    }

                    disposeIntervalTask2.invoke();
                    // Failure is reported whatever the engine state.
                    engine2.completePending(false);
                }
                return;
            }
        }
    }
}
