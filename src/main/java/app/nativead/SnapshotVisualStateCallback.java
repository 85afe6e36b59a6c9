/*
 * Settles a snapshot call when the WebView reports a drawn visual state. It shares the finished
 * flag with a timeout Runnable posted on the handler, so whichever runs first answers. On success
 * it also removes the pending timeout.
 */
package app.nativead;

import android.os.Handler;
import android.webkit.WebView;

import com.getcapacitor.PluginCall;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ends a wait for the WebView's next visual state: resolved once the WebView has drawn it, if the
 * ad is still the one shown and its WebView still visible, else rejected. Only the first of this
 * callback and the timeout answers.
 */
public final class SnapshotVisualStateCallback extends WebView.VisualStateCallback {
  public final AtomicBoolean finished;
  public final Handler handler;
  public final Runnable timeout;
  public final NativeAdManager manager;
  public final String feedId;
  public final String placementId;
  public final String key;
  public final NativeAdState state;
  public final WebView webView;
  public final PluginCall call;

  public SnapshotVisualStateCallback(AtomicBoolean finished, Handler handler, Runnable timeout, NativeAdManager manager,
      String feedId, String placementId, String key, NativeAdState state, WebView webView, PluginCall call) {
    this.finished = finished;
    this.handler = handler;
    this.timeout = timeout;
    this.manager = manager;
    this.feedId = feedId;
    this.placementId = placementId;
    this.key = key;
    this.state = state;
    this.webView = webView;
    this.call = call;
  }

  @Override
  public void onComplete(long requestId) {
    // If the timeout already set finished, this returns without touching the call, so the call is
    // settled exactly once.
    if (!finished.compareAndSet(false, true)) return;
    // This cancels the timeout, so it is not left queued on the handler.
    handler.removeCallbacks(timeout);
    // All three checks must hold: the policy still shows the placement, the same state object is
    // stored under the key, and the WebView is shown. If any one fails, the call is rejected.
    if (manager.policy.isPlacementShown(feedId, placementId) && manager.states.get(key) == state && webView.isShown()) {
      call.resolve();
    } else {
      call.reject("Native ad snapshot WebView is no longer visible", null, null, null);
    }
  }
}
