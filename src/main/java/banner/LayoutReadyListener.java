/*
 * Waits for a global layout pass in which the controller can find its parent view, then reports
 * readiness once by passing TRUE to the callback. The done flag, timeout task and listener sit in
 * one-element arrays shared with the code that created this listener, so both sides see the same
 * state and references.
 */
package banner;

import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.function.Consumer;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Handler handler;
    public final Consumer callback;
    public final boolean[] done;
    public final ViewGroup container;
    public final BannerAdController banner;
    public final Runnable[] timeoutTasks;
    public final ViewTreeObserver.OnGlobalLayoutListener[] listeners;

    public LayoutReadyListener(BannerAdController bannerAdController, boolean[] done, Handler handler, Runnable[] timeoutTasks, ViewGroup container, ViewTreeObserver.OnGlobalLayoutListener[] listeners, Consumer callback) {
        this.banner = bannerAdController;
        this.done = done;
        this.handler = handler;
        this.timeoutTasks = timeoutTasks;
        this.container = container;
        this.listeners = listeners;
        this.callback = callback;
    }

    @Override
    public final void onGlobalLayout() {
        boolean[] done = this.done;
        // Setting done[0] first turns later layout passes into no-ops, and the pending timeout
        // task is taken off the handler after success.
        if (!done[0] && this.banner.getParentView() != null) {
            done[0] = true;
            this.handler.removeCallbacks(this.timeoutTasks[0]);
            ViewTreeObserver.OnGlobalLayoutListener listener = this.listeners[0];
            ViewTreeObserver viewTreeObserver = this.container.getViewTreeObserver();
            // ViewTreeObserver methods throw IllegalStateException on an observer that is no
            // longer alive, so removal is skipped in that case.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener);
            }
            this.callback.accept(Boolean.TRUE);
        }
    }
}
