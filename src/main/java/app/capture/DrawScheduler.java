package app.capture;

public final class DrawScheduler {
    public static final app.capture.DrawScheduler INSTANCE = new app.capture.DrawScheduler();

    /**
     * Runs at most once: flag.j false means pending, and true means done. A ViewTreeObserver that
     * is no longer alive throws on removal, so removal is skipped then. The callback gets true
     * only for a scheduled draw while the WebView is still attached and current still holds.
     */
    public static final void finishDrawListener(k7.l_2 flag, android.view.ViewTreeObserver viewTreeObserver, k7.n_2 listener, j7.l_2 callback, android.webkit.WebView webView, j7.a_2 current, boolean scheduled) {
        if (!flag.j) {
            flag.j = true;
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnDrawListener((android.view.ViewTreeObserver.OnDrawListener) listener.j);
            }
            boolean ok = false;
            if (scheduled) {
                if (webView.isAttachedToWindow() && ((Boolean) current.a()).booleanValue()) {
                    ok = true;
                }
            }
            callback.b(ok);
        }
    }

    /**
     * Must run on the main thread. The callback gets one result, through finishDraw, from the
     * visual-state callback or from the 2000 ms runnable. A failed precondition or a throwing
     * postVisualStateCallback completes it immediately with false.
     */
    public static void draw(android.webkit.WebView webView, j7.a_2 current, j7.l_2 callback) {
        k7.i.e("webView", webView);
        k7.i.e("current", current);
        if (!k7.i.a(android.os.Looper.myLooper(), android.os.Looper.getMainLooper())) {
            throw new java.lang.IllegalStateException("Check failed.");
        }
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        k7.l_2 flag = new k7.l_2();
        // The opposite polarity to finishDrawListener: true here means still pending.
        flag.j = true;
        k7.n_2 timeout = new k7.n_2();
        timeout.j = new tasks.DrawTimeLimit(flag, handler, timeout, webView, current, callback, 1);
        if (!webView.isAttachedToWindow() || !webView.isShown() || !((Boolean) current.a()).booleanValue()) {
            finishDraw(flag, handler, timeout, webView, current, callback, false);
            return;
        }
        // Posted before the visual-state request, so the fallback exists even if the request never
        // completes.
        handler.postDelayed((java.lang.Runnable) timeout.j, 2000L);
        try {
            webView.postVisualStateCallback(0, new app.capture.VisualStateDrawCallback(flag, handler, timeout, webView, current, callback));
        } catch (java.lang.RuntimeException e) {
            finishDraw(flag, handler, timeout, webView, current, callback, false);
        }
    }

    /**
     * The first caller flips flag.j and cancels the timeout runnable. Later calls do nothing. The
     * WebView is invalidated only on success.
     */
    public static final void finishDraw(k7.l_2 flag, android.os.Handler handler, k7.n_2 timeout, android.webkit.WebView webView, j7.a_2 current, j7.l_2 callback, boolean scheduled) {
        if (flag.j) {
            flag.j = false;
            handler.removeCallbacks((java.lang.Runnable) timeout.j);
            boolean ok = false;
            if (scheduled) {
                if (webView.isAttachedToWindow() && webView.isShown() && ((Boolean) current.a()).booleanValue()) {
                    ok = true;
                }
            }
            if (ok) {
                webView.invalidate();
            }
            callback.b(ok);
        }
    }
}
