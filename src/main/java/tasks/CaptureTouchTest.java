package tasks;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import events.EventPredicate;

/**
 * The engine's touch tests of a capture session: kind 3 asks whether a touch falls on one of the
 * session's views (target supplies them), kind 4 stops the WebView's scroll before the capture.
 */
public final class CaptureTouchTest implements EventPredicate {
    private final int kind;
    private final Object target;

    public CaptureTouchTest(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object test(MotionEvent event) {
        if (kind == 4) {
            ((WebView) target).flingScroll(0, 0);
            return true;
        }
        int[] at = new int[2];
        Rect rect = new Rect();
        for (Object item : (Iterable) ((j7.a_2) target).a()) {
            View view = (View) item;
            view.getLocationOnScreen(at);
            rect.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            if (view.isShown() && rect.contains((int) event.getRawX(), (int) event.getRawY())) return true;
        }
        return false;
    }
}
