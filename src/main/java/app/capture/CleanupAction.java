/*
 * Runs teardown for captures and touch hooks, chosen by kind. kind 0 is guarded by a shared flag,
 * so only the first call while the flag is set does the work: it runs a nested cleanup, drops the
 * manager's draw listener and window, advances epoch and fires each pending session's listener.
 * Other kinds undo one touch registration and, once no touch listeners remain, give the window
 * back its previous callback.
 */
package app.capture;

import android.view.Window;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import appopen.DeferredAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Teardown thunk. kind 0 resets SnapshotManager capture state; any other kind detaches one
 * touch listener, and the listeners kept under it, from a TouchWindowCallback.
 */
public final class CleanupAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object source;
    public final Object owner;

    /**
     * The constructor takes kind last, after the three untyped slots whose meaning depends on it.
     */
    public CleanupAction(Object target, Object source, Object owner, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Ref.BooleanRef flag = (Ref.BooleanRef) target;
                CleanupAction cleanup = (CleanupAction) source;
                SnapshotManager manager = (SnapshotManager) owner;
                // The flag is cleared before any other step, so a repeat or re-entrant call finds
                // it false and returns at once.
                if (flag.element) {
                    flag.element = false;
                    cleanup.invoke();
                    manager.drawListener = null;
                    LinkedHashMap pending = manager.pendingByView;
                    manager.window = null;
                    manager.epoch += 1L;
                    Collection activeSessions = pending.values();
                    Intrinsics.checkNotNullExpressionValue(activeSessions, "<get-values>(...)");
                    Iterator iterator = activeSessions.iterator();
                    while (iterator.hasNext()) {
                        DeferredAction listener = ((CaptureSession) iterator.next()).listener;
                        if (listener != null) {
                            listener.invoke();
                        }
                    }
                    // The map is cleared only after every pending session's listener has been
                    // called.
                    pending.clear();
                }
                return Unit.INSTANCE;
            }
            default: {
                TouchWindowCallback touchCallback = (TouchWindowCallback) target;
                Function1 touchListener = (Function1) source;
                Window targetWindow = (Window) owner;
                // The listener is removed from all three lists, even if it was registered in only
                // one of them.
                AbstractCollection listeners = touchCallback.touchListeners;
                listeners.remove(touchListener);
                touchCallback.dragListeners.remove(touchListener);
                touchCallback.gestureListeners.remove(touchListener);

                // Only the touch list decides removal. Remaining drag or gesture listeners do not
                // keep the callback installed.
                if (listeners.isEmpty()) {
                    touchCallback.cancelGesture(touchCallback.currentGesture);
                    // The window gets the delegate back only while this callback is still
                    // installed, so a callback set later is left in place.
                    if (targetWindow.getCallback() == touchCallback) {
                        targetWindow.setCallback(touchCallback.delegate);
                    }
                    WeakHashMap instances = TouchWindowCallback.instances;
                    Reference reference = (WeakReference) instances.get(targetWindow);
                    // The registry entry is dropped only if it still points at this instance. A
                    // cleared weak reference counts as a mismatch.
                    if ((reference != null ? (TouchWindowCallback) reference.get() : null) == touchCallback) {
                        instances.remove(targetWindow);
                    }
                }

                return Unit.INSTANCE;
            }
        }
    }
}
