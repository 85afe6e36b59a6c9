/*
 * One Function1 class serves two touch tests chosen by kind. With kind 4, target is cast to a
 * WebView. With any other kind, target is cast to a Function0 that yields an Iterable of Views,
 * and the result reports whether the touch hit one of them.
 */
package tasks;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * The engine's touch tests of a capture session: kind 3 asks whether a touch falls on one of the
 * session's views (target supplies them), kind 4 stops the WebView's scroll before the capture.
 */
public final class CaptureTouchTest implements Function1<MotionEvent, Object> {
    private final int kind;
    private final Object target;

    public CaptureTouchTest(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(MotionEvent event) {
        if (kind == 4) {
            ((WebView) target).flingScroll(0, 0);
            // Returns true after stopping the scroll, whatever the touch was.
            return true;
        }
        int[] at = new int[2];
        Rect rect = new Rect();
        for (Object item : (Iterable) ((Function0) target).invoke()) {
            View view = (View) item;
            view.getLocationOnScreen(at);
            // The view's screen location and size form the rect, which is tested against raw
            // screen coordinates. For example, a view at (100, 200) sized 50 by 40 contains a
            // touch at raw (120, 230).
            rect.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // A hidden view never matches, even when the touch falls inside its rect.
            if (view.isShown() && rect.contains((int) event.getRawX(), (int) event.getRawY())) return true;
        }
        return false;
    }
}
