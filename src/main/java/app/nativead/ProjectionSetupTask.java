/*
 * Runs after a native ad's state has been stored under its feed key. It first checks that the
 * state is still current. It then builds a NativeUiEngine that tracks one projected view over the
 * selector's element and stores the engine on the state. Only after that does it hand the state to
 * DeferredAction.
 */
package app.nativead;

import android.app.Activity;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.NativeAdImpl;

import java.util.Collections;

import app.capture.NativeUiEngine;
import app.capture.ProjectionSet;
import app.capture.ReceiveListeners;
import app.capture.TouchForwardLayout;
import appopen.DeferredAction;

/**
 * Projects a loaded native ad into the page element its selector names: starts a native-UI engine
 * on the WebView whose one native view ("view") is the ad's container, which the engine moves over
 * the element. A placement that came before the engine is applied once it runs.
 */
public final class ProjectionSetupTask implements Runnable {
  public final NativeAdManager manager;
  public final String feedKey;
  public final NativeAdState state;
  public final WebView webView;
  public final String selector;

  public ProjectionSetupTask(NativeAdManager manager, String feedKey, NativeAdState state, WebView webView, String adUnitId,
      String requestId, String sessionId, JSObject projectionIdentity, String selector, NativeAdImpl nativeAd, NativeAdView adView) {
    this.manager = manager;
    this.feedKey = feedKey;
    this.state = state;
    this.webView = webView;
    this.selector = selector;
  }

  @Override
  public void run() {
    // The ad may have been replaced or removed since this task was posted.
    if (manager.states.get(feedKey) != state) return;
    TouchForwardLayout container = state.clippingContainer;
    // The engine gets no receive listeners and no extra map, and its projection set names only
    // "view".
    ReceiveListeners listeners = new ReceiveListeners(Collections.emptyList(),
        new ProjectionSet(Collections.singletonList("view"), null, 4), Collections.emptyMap());
    try {
      // The WebView's context is cast to Activity to reach its window. Any failure here, a failed
      // cast included, ends in the catch block below.
      state.projection = new NativeUiEngine(((Activity) webView.getContext()).getWindow(), webView, selector, listeners,
          () -> container.isLaidOut(), () -> kotlin.Unit.INSTANCE, null,
          () -> manager.states.get(feedKey) == state ? container : null);
    } catch (Exception error) {
      // The ad stays loaded beside the WebView, only without its projection.
      logging.AdLogger.error("Native ad projection failed", error);
      return;
    }
    // This is reached only after state.projection is assigned. When setup fails, the early return
    // skips it and any deferred placement stays on the state.
    new DeferredAction(state, manager, feedKey, state.feedId).invoke();
  }
}
