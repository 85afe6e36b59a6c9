/*
 * A single Function1 whose behavior depends on mode, with target, state and callback reinterpreted
 * per mode. Mode 0 counts down an IntRef and ANDs each boolean result into a BooleanRef, invoking
 * the callback when the count reaches 0. Mode 1 forwards a JSON value to a NativeUiEngine only
 * while it is open and its last message matches. The three-argument constructor sets mode 2,
 * which, for a ready WebView, registers a draw listener, invalidates the view and posts a retry
 * after 250 ms.
 */
package app.nativead;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

import java.io.Serializable;

import org.json.JSONObject;

import app.capture.DrawRetryTask;
import app.capture.DrawListener;
import app.capture.NativeUiEngine;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class VisibilityCallback implements Function1 {
  public final int mode;
  public final Object callback;
  public final Object target;
  public final Object state;

  public VisibilityCallback(WebView target, Function0 state, Function1 callback) {
    this.mode = 2;
    this.callback = callback;
    this.target = target;
    this.state = state;
  }

  @Override
  public final Object invoke(Object ready) {
    switch (mode) {
      case 0: {
        Ref.BooleanRef completionState = (Ref.BooleanRef) target;
        Ref.IntRef remaining = (Ref.IntRef) state;
        Function1 callback = (Function1) this.callback;
        boolean invalidated = (Boolean) ready;
        // Results are ANDed together, so one false makes the final value false; for example, true,
        // false, true gives false.
        boolean completed = completionState.element && invalidated;
        completionState.element = completed;

        --remaining.element;
        // Fires only when the count reaches exactly 0; later calls drive it negative and never
        // fire again.
        if (remaining.element == 0 && callback != null) {
          callback.invoke(completed);
        }

        return kotlin.Unit.INSTANCE;
      }
      case 1: {
        NativeUiEngine engine = (NativeUiEngine) target;
        String callbackName = (String) state;
        String type = (String) callback;
        JSONObject value = (JSONObject) ready;
        Intrinsics.checkNotNullParameter(value, "value");

        // The value is dropped if the engine is closed or its last message is no longer
        // callbackName.
        if (!engine.closed && Intrinsics.areEqual(engine.lastMessage, callbackName)) {
          engine.sendToWeb(type, null, value);
        }

        return kotlin.Unit.INSTANCE;
      }
      default: {
        Function1 callback = (Function1) this.callback;
        WebView webView = (WebView) target;
        Function0 onFrame = (Function0) state;

        // When not ready, the callback gets false at once and no listener is added.
        if (!((Boolean) ready)) {
          callback.invoke(false);
          return kotlin.Unit.INSTANCE;
        }

        ViewTreeObserver observer = webView.getViewTreeObserver();
        Ref.BooleanRef completionState = new Ref.BooleanRef();
        Ref.ObjectRef listenerReference = new Ref.ObjectRef();
        DrawListener listener =
            new DrawListener(webView, completionState, observer, listenerReference, callback, onFrame);
        // The ref is filled in after construction because the listener receives the ref itself
        // rather than its own reference.
        listenerReference.element = listener;
        observer.addOnDrawListener(listener);
        // invalidate requests a new draw for the listener to observe; the retry task gets the same
        // refs and is posted 250 ms later.
        webView.invalidate();
        webView.postDelayed(
            new DrawRetryTask(
                completionState, observer, listenerReference, callback, webView, onFrame, 1),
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
