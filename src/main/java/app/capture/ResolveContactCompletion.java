package app.capture;

import android.view.MotionEvent;

import gesture.GestureState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Function reference to the local function completed in resolveContact
 * The Kotlin {@code completed(Boolean) -> Unit}
 *
 * When invoked, hands the result to {@link TouchWindowCallback#finishGesture}
 */
public final class ResolveContactCompletion extends FunctionReferenceImpl implements Function1 {
    // The touch window callback
    public final TouchWindowCallback owner;

    // The gesture's replay state
    public final GestureState gesture;

    public final Ref.BooleanRef handled;

    public final Ref.IntRef pending;

    // The gesture's timeout task (an EventReplayTask that cancels the gesture)
    public final EventReplayTask timeoutTask;

    // The touch event being handled
    public final MotionEvent event;

    /**
     * Stores what the completion needs
     *
     * @param owner the touch window callback
     * @param gesture the gesture's replay state
     * @param handled shared boolean holder
     * @param pending shared int holder
     * @param timeoutTask the gesture's timeout task
     * @param event the touch event being handled
     */
    public ResolveContactCompletion(TouchWindowCallback owner, GestureState gesture, Ref.BooleanRef handled, Ref.IntRef pending, EventReplayTask timeoutTask, MotionEvent event) {
        // Arity 1: invoke takes exactly one argument.
        super(1, Intrinsics.Kotlin.class,
                "completed",
                "resolveContact$completed(Lio/github/webview_native_ui/engine/NativeUIWindowInteraction;Lio/github/webview_native_ui/engine/NativeUIWindowInteraction$InputReplay;Lkotlin/jvm/internal/Ref$BooleanRef;Lkotlin/jvm/internal/Ref$IntRef;Ljava/lang/Runnable;Landroid/view/MotionEvent;Z)V",
                0);
        // Only references are stored here; the event is not copied.
        this.owner = owner;
        this.gesture = gesture;
        this.handled = handled;
        this.pending = pending;
        this.timeoutTask = timeoutTask;
        this.event = event;
    }

    /**
     * Invoked when the gesture has been resolved; passes the result on
     *
     * @param result the result (a Boolean)
     * @return always {@link kotlin.Unit#INSTANCE}
     */
    @Override
    public final Object invoke(Object result) {
        // A null argument throws NullPointerException on unboxing, and a non-Boolean throws
        // ClassCastException.
        boolean success = (Boolean) result;
        // handled and pending are shared holders, so changes made here are visible to every
        // other holder of the same refs.
        TouchWindowCallback.finishGesture(this.owner, this.gesture, this.handled, this.pending, this.timeoutTask, this.event, success);
        return kotlin.Unit.INSTANCE;
    }
}
