package app.capture;

import android.view.ViewTreeObserver;

import functions.Thunk;
import internal.BooleanFlag;
import internal.Checks;
import internal.ObjectHolder;

/**
 * Ends a draw wait exactly once. kind 0 reports success only while the bridge is usable; other
 * kinds always report failure.
 */
public final class DrawListenerRemover implements Runnable {
    public final int kind;
    public final BooleanFlag flag;
    public final ViewTreeObserver observer;
    public final ObjectHolder listenerRef;
    public final Thunk action;
    public final NativeUiEngine session;

    public DrawListenerRemover(BooleanFlag doneFlag, ViewTreeObserver observer, ObjectHolder listenerHolder, Thunk disposeRegistrationTask, NativeUiEngine webBridge, int id) {
        this.kind = id;
        this.flag = doneFlag;
        this.observer = observer;
        this.listenerRef = listenerHolder;
        this.action = disposeRegistrationTask;
        this.session = webBridge;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BooleanFlag flag = this.flag;
                ViewTreeObserver observers = this.observer;
                ObjectHolder listenerHolder = this.listenerRef;
                Thunk disposeIntervalTask = this.action;
                NativeUiEngine webBridge = this.session;
                // The flag is set before cleanup, so a second run, or a re-entrant one, does
                // nothing.
                if (!flag.value) {
                    flag.value = true;
                    // removeOnDrawListener throws IllegalStateException on an observer that is no
                    // longer alive.
                    if (observers.isAlive()) {
                        Object listener = listenerHolder.value;
                        if (listener == null) {
                            Checks.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observers.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
                    }

                    disposeIntervalTask.run();
                    // Success is reported only if the bridge is open, ready, not suspended and not
                    // dragging. Otherwise nothing is reported.
                    if (!webBridge.closed && webBridge.ready && !webBridge.suspended && !webBridge.dragging) {
                        webBridge.completePending(true);
                    }
                }
                return;
            }
            default: {
                BooleanFlag flag2 = this.flag;
                ViewTreeObserver observers2 = this.observer;
                ObjectHolder listenerHolder2 = this.listenerRef;
                Thunk disposeIntervalTask2 = this.action;
                NativeUiEngine webBridge2 = this.session;
                if (!flag2.value) {
                    flag2.value = true;
                    if (observers2.isAlive()) {
                        Object listener2 = listenerHolder2.value;
                        if (listener2 == null) {
                            Checks.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                        observers2.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener2);
                    }

                    disposeIntervalTask2.run();
                    // Failure is reported whatever the bridge state.
                    webBridge2.completePending(false);
                }
                return;
            }
        }
    }
}
