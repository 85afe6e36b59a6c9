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
import core.Done;

/**
 * Teardown thunk. kind 0 resets SnapshotManager capture state; any other kind detaches one
 * completion callback from a TouchWindowCallback.
 */
public final class CleanupAction implements j7.a_2 {
    public final int kind;
    public final Object target;
    public final Object source;
    public final Object owner;

    public CleanupAction(Object target, Object source, Object owner, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        switch (kind) {
            case 0: {
                k7.l_2 flag = (k7.l_2) target;
                CleanupAction cleanup = (CleanupAction) source;
                SnapshotManager manager = (SnapshotManager) owner;
                // The flag makes this run once. It is cleared first, so a repeat or re-entrant
                // call does nothing.
                if (flag.j) {
                    flag.j = false;
                    // The nested cleanup runs before the manager fields are reset.
                    cleanup.a();
                    manager.drawListener = null;
                    LinkedHashMap pending = manager.pendingByView;
                    manager.window = null;
                    // epoch changes on every teardown, so any value read from it before this point
                    // no longer matches.
                    manager.epoch += 1L;
                    Collection activeSessions = pending.values();
                    k7.i.d("<get-values>(...)", activeSessions);
                    Iterator iterator = activeSessions.iterator();
                    // Each session's listener runs while the map still holds the sessions.
                    while (iterator.hasNext()) {
                        DeferredAction listener = ((CaptureSession) iterator.next()).listener;
                        if (listener != null) {
                            listener.a();
                        }
                    }
                    // The map is cleared only after the loop, so the collection is not changed
                    // while it is being iterated.
                    pending.clear();
                }
                return Done.INSTANCE;
            }
            default: {
                TouchWindowCallback touchCallback = (TouchWindowCallback) target;
                j7.l_2 completionConsumer = (j7.l_2) source;
                Window targetWindow = (Window) owner;
                AbstractCollection listeners = touchCallback.touchListeners;
                listeners.remove(completionConsumer);
                touchCallback.dragListeners.remove(completionConsumer);
                touchCallback.gestureListeners.remove(completionConsumer);

                // Only the touch list decides removal. Remaining drag or gesture listeners do not
                // keep the callback installed.
                if (listeners.isEmpty()) {
                    touchCallback.cancelGesture(touchCallback.currentGesture);
                    // The delegate is restored only if this callback is still the window's
                    // callback, so a wrapper installed later is left alone.
                    if (targetWindow.getCallback() == touchCallback) {
                        targetWindow.setCallback(touchCallback.delegate);
                    }
                    WeakHashMap instances = TouchWindowCallback.instances;
                    Reference reference = (WeakReference) instances.get(targetWindow);
                    // The registry entry is removed only if it still points to this instance, or
                    // if it has been collected and compares as null.
                    if ((reference != null ? (TouchWindowCallback) reference.get() : null) == touchCallback) {
                        instances.remove(targetWindow);
                    }
                }

                return Done.INSTANCE;
            }
        }
    }
}
