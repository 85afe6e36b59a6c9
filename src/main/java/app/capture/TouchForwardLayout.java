package app.capture;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import kotlin.collections.CollectionsKt;

/**
 * Touch-forwarding container layout
 * When a touch moves beyond the touch slop before the long-press timeout, forwards that drag gesture's events to the WebView beneath
 */
public final class TouchForwardLayout extends FrameLayout {

    // The WebView that events are forwarded to
    public final WebView webView;

    // The system touch slop (a touch within it is a tap, beyond it a drag)
    public final int touchSlop;

    // Whether a drag is in progress
    public boolean isDragging;

    // Copy of the gesture's down event (the starting point for deciding whether a drag begins)
    public MotionEvent lastDownEvent;

    /**
     * @param webView the WebView that events are forwarded to
     * @param content the content view
     */
    public TouchForwardLayout(WebView webView, View content) {
        // The layout takes its context from the content view, so both share one context.
        super(content.getContext());
        this.webView = webView;
        // The system's scaled touch slop (tells a tap from a drag)
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The slop is in pixels and is compared against raw screen distances in tryStartDrag.
        touchSlop = configuration.getScaledTouchSlop();
        // Add the content view
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Checks that the view and each of its View ancestors has no scale and no rotation
     */
    public static boolean hasIdentityTransform(View view) {
        // Walk up the parent chain
        Iterator<View> iterator = SequencesKt.generateSequence(view,
                (Function1<View, View>) current -> current.getParent() instanceof View ? (View) current.getParent() : null)
                .iterator();
        // Walks from the view up through every View parent and stops at the first parent that is
        // not a View. Translation is not checked; only scale and rotation matter.
        while (iterator.hasNext()) {
            View it = iterator.next();
            if (it.getScaleX() == 1.0F &&
                    it.getScaleY() == 1.0F &&
                    it.getRotation() == 0.0F &&
                    it.getRotationX() == 0.0F &&
                    it.getRotationY() == 0.0F) {
                continue;
            }
            // Any scale other than 1 or any nonzero rotation fails, because screen-to-local
            // mapping by subtracting getLocationOnScreen only holds for untransformed views.
            return false;
        }
        return true;
    }

    /**
     * Starts a drag if the event qualifies
     * (a single-pointer move beyond the touch slop before the long-press timeout) and notifies the drag listeners
     * @param event the current touch event
     * @return whether a drag is in progress (true = started or already dragging, false = not started)
     */
    public final boolean tryStartDrag(MotionEvent event) {
        // Already dragging: return true at once
        if (isDragging) {
            return true;
        }

        // This is null when the down was not recorded or a second finger went down. Either way the
        // gesture can no longer become a drag.
        MotionEvent from = lastDownEvent;
        if (
                from == null ||
                        event.getActionMasked() != MotionEvent.ACTION_MOVE ||
                        event.getPointerCount() != 1 ||
                        event.getEventTime() - from.getEventTime() >= ViewConfiguration.getLongPressTimeout()
        ) {
            return false;
        }

        float dx = event.getRawX() - from.getRawX();
        float dy = event.getRawY() - from.getRawY();

        float slop = touchSlop;
        // Squared distances avoid a square root. With a slop of 8 the limit is 64, so dx=6 and
        // dy=6 (72) starts a drag. The distance must strictly exceed the slop.
        if (dx * dx + dy * dy <= slop * slop) {
            return false;
        }
        // Mark the drag as started
        isDragging = true;
        // Tell the parents (a ViewPager and the like) not to intercept the touch events
        ViewParent parent = getParent();
        if (parent != null) {
            // This keeps ancestors from taking over the gesture once it is forwarded to the
            // WebView.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        DragState dragState = new DragState(
                from.getRawX(),
                from.getRawY(),
                dx,
                dy,
                webView
        );
        // Notify the drag listeners registered on the window callback
        TouchWindowCallback callback = TouchWindowCallback.findWindowCallback(this);
        if (callback != null) {
            LinkedHashMap listeners = callback.dragListeners;
            if (listeners != null) {
                Collection values = listeners.values();
                if (values != null) {
                    // Listeners are called before the stored down reaches the WebView.
                    Iterator iterator = CollectionsKt.toMutableList(values).iterator();
                    while (iterator.hasNext()) {
                        ((Function1) iterator.next()).invoke(dragState);
                    }
                }
            }
        }
        // Forward the stored down event to the WebView
        forwardToWebView(from);
        // On true the caller forwards the current event itself. The WebView then receives the
        // original down followed by this move.
        return true;
    }

    /**
     * Forwards a touch event to the WebView
     * @param event the touch event to forward
     */
    public final void forwardToWebView(MotionEvent event) {
        // Only when the WebView is attached to a window
        if (!webView.isAttachedToWindow()) {
            return;
        }
        // The WebView's position on screen
        int[] webViewCoordinates = new int[2];
        // Raw coordinates minus the WebView's screen position give local ones. For example, raw
        // (300, 900) with the WebView at (0, 200) becomes (300, 700).
        webView.getLocationOnScreen(webViewCoordinates);
        // Move the event's coordinates into the WebView's local coordinates
        MotionEvent clone = MotionEvent.obtain(event);
        try {
            clone.setLocation(
                    event.getRawX() - webViewCoordinates[0],
                    event.getRawY() - webViewCoordinates[1]
            );
            // Only the clone is relocated and dispatched, so the caller's event keeps its
            // coordinates. The finally block recycles the clone even if dispatch throws.
            webView.dispatchTouchEvent(clone);
        } finally {
            clone.recycle();
        }
    }

    /**
     * Resets the gesture state
     * Ends the gesture: clears the touch-active flag, the stored down event and the drag flag
     */
    public final void resetGesture() {
        // This can run repeatedly: a second call finds lastDownEvent already null.
        TouchWindowCallback.setTouchActive(this, false);
        MotionEvent event = lastDownEvent;
        if (event != null) {
            event.recycle();
        }
        lastDownEvent = null;
        isDragging = false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every new gesture starts from a clean state, whatever the previous one left behind.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset the gesture
            resetGesture();
            // Only when the content view is shown
            View contentView = getChildAt(0);
            if (contentView == null || !contentView.isShown()) {
                // Returning false on a down means the rest of this gesture is not delivered here.
                return false;
            }
            TouchWindowCallback.setTouchActive(this, true);
            // Store the down only when the WebView is attached to the same window and neither has scale or rotation
            if (webView.isAttachedToWindow()
                    && webView.getWindowToken() == getWindowToken()
                    && hasIdentityTransform(this)
                    && hasIdentityTransform(webView)) {
                // The stored down is a private copy, because the framework reuses the event passed
                // in after dispatch.
                lastDownEvent = MotionEvent.obtain(event);
                // Pass the down to the WebView's onTouchEvent and cancel it at once
                MotionEvent clone = MotionEvent.obtain(event);
                int[] coord = new int[2];
                webView.getLocationOnScreen(coord);
                try {
                    clone.setLocation(
                            event.getRawX() - coord[0],
                            event.getRawY() - coord[1]
                    );
                    // The WebView sees the touch start and an immediate cancel, so it holds no
                    // open gesture. A later drag resends the down through dispatchTouchEvent.
                    webView.onTouchEvent(clone);
                    clone.setAction(MotionEvent.ACTION_CANCEL);
                    webView.onTouchEvent(clone);
                } finally {
                    clone.recycle();
                }
            }
        } else {
            // A second finger before a drag drops the stored down, so this gesture can no longer
            // become a drag. During a drag, extra pointers change nothing.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && !isDragging) {
                MotionEvent from = lastDownEvent;
                if (from != null) {
                    from.recycle();
                }
                lastDownEvent = null;
            }
        }

        boolean retVal;
        try {
            retVal = super.dispatchTouchEvent(event);
        } catch (Throwable throwable) {
            // On a thrown up or cancel the state is still reset before rethrowing, so it cannot
            // leak into the next gesture.
            if (
                    event.getActionMasked() == MotionEvent.ACTION_UP ||
                            event.getActionMasked() == MotionEvent.ACTION_CANCEL
            ) {
                resetGesture();
            }
            throw throwable;
        }

        // The reset happens after dispatch, so the up or cancel itself still sees the drag state.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            resetGesture();
        }

        return retVal;
    }

    /**
     * Called when the view is detached from its window
     * While dragging, sends the WebView a cancel event; then resets the gesture
     */
    @Override
    public final void onDetachedFromWindow() {
        // While dragging and with the WebView still attached, send a cancel event
        if (isDragging && webView.isAttachedToWindow()) {
            long now = SystemClock.uptimeMillis();
            long downTime = lastDownEvent != null ? lastDownEvent.getDownTime() : now;
            // The cancel reuses the stored down time, or now when none is stored, with position
            // (0, 0) and no meta state.
            MotionEvent cancelEvent = MotionEvent.obtain(downTime, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            try {
                webView.dispatchTouchEvent(cancelEvent);
            } finally {
                cancelEvent.recycle();
            }
        }
        // Reset the gesture
        resetGesture();
        super.onDetachedFromWindow();
    }

    /**
     * Intercepts touch events (decides whether this container takes them)
     * Flow: try to start a drag; if it starts, intercept the event and forward it to the WebView
     * @param event the touch event
     * @return whether the event is intercepted (true = intercepted, false = passed to the children)
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Try to start a drag; if none starts, do not intercept
        if (!tryStartDrag(event)) {
            // Once this returns true, later events of the gesture go to onTouchEvent and the child
            // receives a cancel.
            return false;
        }
        // Intercept: forward the current event to the WebView
        forwardToWebView(event);
        return true;
    }

    /**
     * Handles touch events (when this container ends up taking them)
     * Flow: with no stored down, the superclass handles the event; otherwise try to start a drag and forward the event, and return true (consumed)
     * @param event the touch event
     * @return whether the event is consumed (true = consumed; with no stored down, the superclass's answer)
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // No stored down: the superclass handles the event
        if (lastDownEvent == null) {
            return super.onTouchEvent(event);
        }
        // During a drag tryStartDrag returns true immediately, so every later event, the up
        // included, is forwarded.
        if (tryStartDrag(event)) {
            forwardToWebView(event);
        }
        // This returns true even when nothing was forwarded, so the rest of the gesture keeps
        // arriving here.
        return true;
    }
}
