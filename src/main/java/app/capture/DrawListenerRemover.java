package app.capture;

import android.view.ViewTreeObserver;


/**
 * Ends a draw wait exactly once. kind 0 reports success only while the engine is usable; other
 * kinds always report failure.
 */
public final class DrawListenerRemover implements Runnable {
    public final int kind;
    public final k7.l_2 flag;
    public final ViewTreeObserver observer;
    public final k7.n_2 listenerRef;
    public final j7.a_2 action;
    public final NativeUiEngine engine;

    public DrawListenerRemover(k7.l_2 doneFlag, ViewTreeObserver observer, k7.n_2 listenerHolder, j7.a_2 disposeRegistrationTask, NativeUiEngine engine, int kind) {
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
                k7.l_2 flag = this.flag;
                ViewTreeObserver observers = this.observer;
                k7.n_2 listenerHolder = this.listenerRef;
                j7.a_2 disposeIntervalTask = this.action;
                NativeUiEngine engine = this.engine;
                // The flag is set before cleanup, so a second run, or a re-entrant one, does
                // nothing.
                if (!flag.j) {
                    flag.j = true;
                    // removeOnDrawListener throws IllegalStateException on an observer that is no
                    // longer alive.
                    if (observers.isAlive()) {
                        Object listener = listenerHolder.j;
                        if (listener == null) {
                            k7.i.g("listener");
                            throw null;
                        }
                        observers.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
                    }

                    disposeIntervalTask.a();
                    // Success is reported only if the engine is open, ready, not suspended and not
                    // dragging. Otherwise nothing is reported.
                    if (!engine.closed && engine.ready && !engine.suspended && !engine.dragging) {
                        engine.completePending(true);
                    }
                }
                return;
            }
            default: {
                k7.l_2 flag2 = this.flag;
                ViewTreeObserver observers2 = this.observer;
                k7.n_2 listenerHolder2 = this.listenerRef;
                j7.a_2 disposeIntervalTask2 = this.action;
                NativeUiEngine engine2 = this.engine;
                if (!flag2.j) {
                    flag2.j = true;
                    if (observers2.isAlive()) {
                        Object listener2 = listenerHolder2.j;
                        if (listener2 == null) {
                            k7.i.g("listener");
                            throw null;
                        }
                        observers2.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener2);
                    }

                    disposeIntervalTask2.a();
                    // Failure is reported whatever the engine state.
                    engine2.completePending(false);
                }
                return;
            }
        }
    }
}
