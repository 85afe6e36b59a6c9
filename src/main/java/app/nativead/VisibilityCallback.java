package app.nativead;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.io.Serializable;

import org.json.JSONObject;

import app.capture.DrawRetryTask;
import app.capture.DrawListener;
import app.capture.NativeUiEngine;

/**
 * A callback whose behaviour depends on mode. The WebView constructor always selects mode 2.
 */
public final class VisibilityCallback implements j7.l_2 {
  public final int mode;
  public final Object callback;
  public final Object target;
  public final Object state;

  public VisibilityCallback(WebView target, j7.a_2 state, j7.l_2 callback) {
    this.mode = 2;
    this.callback = callback;
    this.target = target;
    this.state = state;
  }

  @Override
  public final Object b(Object ready) {
    switch (mode) {
      case 0: {
        k7.l_2 completionState = (k7.l_2) target;
        k7.m_2 remaining = (k7.m_2) state;
        j7.l_2 callback = (j7.l_2) this.callback;
        boolean invalidated = (Boolean) ready;
        // Mode 0 combines results with AND: three reports with one false yield false.
        boolean completed = completionState.j && invalidated;
        completionState.j = completed;

        --remaining.j;
        // The callback fires only when the count reaches exactly zero, so extra reports past zero
        // do not fire it again.
        if (remaining.j == 0 && callback != null) {
          callback.b(completed);
        }

        return kotlin.Unit.INSTANCE;
      }
      case 1: {
        NativeUiEngine engine = (NativeUiEngine) target;
        String callbackName = (String) state;
        String type = (String) callback;
        JSONObject value = (JSONObject) ready;
        k7.i.e("value", value);

        // Replies are dropped once the engine is closed or its last message no longer matches this
        // callback name.
        if (!engine.closed && k7.i.a(engine.lastMessage, callbackName)) {
          engine.sendToWeb(type, null, value);
        }

        return kotlin.Unit.INSTANCE;
      }
      default: {
        j7.l_2 callback = (j7.l_2) this.callback;
        WebView webView = (WebView) target;
        j7.a_2 onFrame = (j7.a_2) state;

        // A not-ready result reports false at once, with no draw listener attached.
        if (((Boolean) ready).booleanValue() == false) {
          callback.b(false);
          return kotlin.Unit.INSTANCE;
        }

        ViewTreeObserver observer = webView.getViewTreeObserver();
        k7.l_2 completionState = new k7.l_2();
        k7.n_2 listenerReference = new k7.n_2();
        DrawListener listener =
            new DrawListener(webView, completionState, observer, listenerReference, callback, onFrame);
        // The holder is filled after construction so the listener and the retry task can both
        // reach the same listener instance.
        listenerReference.j = listener;
        observer.addOnDrawListener(listener);
        // The invalidate forces a draw for the listener. The retry task after 250 ms shares the
        // same completionState.
        webView.invalidate();
        final WebView finalWebView = webView;
        finalWebView.postDelayed(
            new DrawRetryTask(
                completionState, observer, listenerReference, callback, finalWebView, onFrame, 1),
            250L);
        return kotlin.Unit.INSTANCE;
      }
    }
  }

  public VisibilityCallback(Object target, Serializable state, Object callback, int mode) {
    this.mode = mode;
    this.target = target;
    this.state = state;
    this.callback = callback;
  }
}
