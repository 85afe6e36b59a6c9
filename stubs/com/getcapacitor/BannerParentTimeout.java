// Stand-in for a renamed merged Runnable (com.getcapacitor.BannerParentTimeout), the AdMob plugin's timeout of the
// wait for the banner's parent view (kind 5): unless the layout listener has ended the wait, it
// ends it, removes the listener and reports the parent as unavailable.
package com.getcapacitor;

import android.view.View;
import android.view.ViewTreeObserver;

import banner.BannerAdController;

import java.util.function.Consumer;

public class BannerParentTimeout implements Runnable {
    private final boolean[] done;
    private final View content;
    private final ViewTreeObserver.OnGlobalLayoutListener[] listeners;
    private final Consumer<Boolean> callback;

    public BannerParentTimeout(BannerAdController banner, boolean[] done, View content,
            ViewTreeObserver.OnGlobalLayoutListener[] listeners, Consumer<Boolean> callback, int kind) {
        this.done = done;
        this.content = content;
        this.listeners = listeners;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (done[0]) return;
        done[0] = true;
        if (content.getViewTreeObserver().isAlive()) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listeners[0]);
        }
        callback.accept(Boolean.FALSE);
    }
}
