/*
 * A single Runnable that chooses one of four timeout actions by kind. first and second carry
 * kind-specific objects and are cast only when the task runs, so each kind must be posted with the
 * objects its case expects.
 */
package tasks;

import app.capture.CaptureSession;
import app.capture.DrawListenerRemover;
import app.capture.NativeUiEngine;
import app.capture.SnapshotManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The native-UI engine's timeout task: one Runnable whose kind picks what runs when the posted
 * time is reached.
 */
public final class PendingTimeout implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public PendingTimeout(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                // The next frame after a window draw: end the draw wait.
                ((DrawListenerRemover) second).run();
                break;
            case 9: {
                // The page did not answer hide(): answer false once.
                Ref.BooleanRef answered = (Ref.BooleanRef) first;
                // The shared BooleanRef makes sure only one answer is given: if it is already set,
                // this timeout does nothing.
                if (answered.element) return;
                answered.element = true;
                ((Function1) second).invoke(false);
                break;
            }
            case 10:
                // The page did not answer contact(): give the touch back if still pending.
                if (((NativeUiEngine) first).pendingCallback == second) {
                    ((NativeUiEngine) first).completePending(true);
                }
                break;
            // Every kind other than 8, 9 and 10 lands here.
            default:
                // A touched capture session did not finish in time.
                ((SnapshotManager) second).cancelPending((CaptureSession) first);
                break;
        }
    }
}
