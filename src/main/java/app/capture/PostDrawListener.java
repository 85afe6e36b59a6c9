/*
 * On each draw of view, posts a PendingTimeout built with 8, the view and a DrawListenerRemover,
 * to run on the view's next animation frame.
 */
package app.capture;

import android.view.View;
import android.view.ViewTreeObserver;

import tasks.PendingTimeout;

public final class PostDrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public final DrawListenerRemover remover;

    public PostDrawListener(View view, DrawListenerRemover remover) {
        this.view = view;
        this.remover = remover;
    }

    @Override
    public final void onDraw() {
        view.postOnAnimation(new PendingTimeout(8, view, remover));
    }
}
