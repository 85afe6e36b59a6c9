/*
 * Runnable that carries one native ad request for a feed and placement and dispatches it by mode.
 * Mode 0 validates the ad and draws it into an ARGB bitmap on the running thread, then hands the
 * bitmap to a new SnapshotEncoder thread. manager.encoding acts as a single-slot flag: mode 0 sets
 * it before allocating, and the path that fails or finishes clears it. Mode 1 removes a shown ad
 * and cancels its pending load. Other modes wait for the WebView's next visual state with a
 * 2-second timeout, using a shared finished flag to settle the call.
 */
package app.nativead;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.getcapacitor.community.admob.AdMob;
import com.getcapacitor.PluginCall;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.activity.TwoArgRunnable;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.VideoController;

/**
 * Runs one of three actions on a snapshot request, chosen by mode. Every rejection settles the
 * call through reject() and returns before any bitmap is allocated.
 */
public final class NativeSnapshotTask implements Runnable {
  public final int mode;
  public final NativeAdManager manager;
  public final String feedId;
  public final String adUnitId;
  public final String placementId;
  public final PluginCall call;

  // Mode 0 draws the native ad into a bitmap, mode 1 removes the ad, any other mode waits for the WebView's next visual state.
  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        // Requires both that policy reports the placement as shown and that a state exists under
        // the combined feed key.
        NativeAdState state = (NativeAdState) manager.states.get(NativeAdManager.feedKey(feedId, adUnitId));
        boolean ready =
            manager.policy.isPlacementShown(feedId, placementId) &&
            state != null;
        if (!ready) {
          call.reject("Snapshots require an active ad", null, null, null);
          return;
        }
        if (!state.opaqueBackground) {
          call.reject("Snapshot underlays require an opaque native ad background", null, null, null);
          return;
        }
        VideoController videoController = state.nativeAd.getVideoController();
        // Ads whose video controller reports video content are refused, so no bitmap is made for
        // them.
        if (videoController != null && videoController.hasVideoContent()) {
          call.reject("Video ads retain native tracking while scrolling", null, null, null);
          return;
        }
        View view = state.adView;
        int width = view.getWidth();
        int height = view.getHeight();
        // Width times height is computed in long so the product cannot overflow int, and is capped
        // at 2,000,000 pixels. For example, 1080×1800 = 1,944,000 passes, while 1200×1800 =
        // 2,160,000 is refused. At 4 bytes per ARGB_8888 pixel, the cap is about 8 MB.
        if (!view.isShown() ||
            view.isLayoutRequested() ||
            width <= 0 || height <= 0 || (long) width * height > 2_000_000L) {
          call.reject("Native ad is not ready for a bounded snapshot", null, null, null);
          return;
        }
        // Takes the encode slot. From here, every exit must set encoding back to false: this
        // method does so on allocation or draw failure, and SnapshotEncoder does so otherwise.
        if (!manager.encoding.compareAndSet(false, true)) {
          call.reject("Another native ad snapshot is being encoded", null, null, null);
          return;
        }
        long snapshotRequestNanos = SystemClock.elapsedRealtimeNanos();
        // Thread CPU time is sampled before and after the draw to report drawCpuMs.
        long cpuStartNanos = android.os.Debug.threadCpuTimeNanos();
        Bitmap bitmap;
        try {
          // OutOfMemoryError is caught alongside exceptions, but only an Exception is passed on as
          // the rejection cause.
          bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError error) {
          manager.encoding.set(false);
          call.reject("Could not allocate native ad snapshot", null, error instanceof Exception ? (Exception) error : null, null);
          return;
        }
        Intrinsics.checkNotNull(bitmap);
        try {
          view.draw(new Canvas(bitmap));
          long drawEndedNanos = SystemClock.elapsedRealtimeNanos();
          long drawCpuNanos = android.os.Debug.threadCpuTimeNanos();

          // The new thread takes over recycling the bitmap and clearing encoding. CPU nanoseconds
          // become milliseconds, so 3,500,000 ns gives 3.5 ms.
          new Thread(new SnapshotEncoder(bitmap, call, manager, drawEndedNanos, snapshotRequestNanos, (drawCpuNanos - cpuStartNanos) / 1_000_000.0)).start();
        } catch (Exception error) {
          // No encoder owns the bitmap yet, so it is recycled here.
          bitmap.recycle();
          manager.encoding.set(false);
          call.reject("Could not draw native ad snapshot", null, error, null);
        }
        break;
      }
      case 1: {
        // When the placement is not shown, nothing is removed, yet the call still resolves.
        if (manager.policy.isPlacementShown(feedId, placementId)) {
          String key = NativeAdManager.feedKey(feedId, adUnitId);
          manager.removeAd(key);
          manager.cancelPending(key);
        }
        call.resolve();
        break;
      }
      default: {
        String key = NativeAdManager.feedKey(feedId, adUnitId);
        NativeAdState state = (NativeAdState) manager.states.get(key);
        View hostView = AdMob.getWebView(manager.pluginHost.bridge);
        WebView webView = hostView instanceof WebView ? (WebView) hostView : null;
        boolean ready =
            manager.policy.isPlacementShown(feedId, placementId) &&
            state != null &&
            webView != null &&
            webView.isAttachedToWindow() &&
            webView.isShown();
        if (!ready) {
          call.reject("Native ad snapshot WebView is no longer visible", null, null, null);
          return;
        }
        // The flag is passed to both the timeout task and the visual-state callback; the catch
        // below settles the call only if it can still flip the flag from false.
        AtomicBoolean finished = new AtomicBoolean(false);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        TwoArgRunnable timeout = new TwoArgRunnable(25, finished, call);
        // The timeout runs 2,000 ms later on the main looper, and the catch removes it if
        // registering the callback fails.
        mainHandler.postDelayed(timeout, 2_000L);
        try {
          webView.postVisualStateCallback(
              0L,
              new SnapshotVisualStateCallback(finished, mainHandler, timeout, manager, feedId, placementId, key, state, webView, call));
        } catch (Exception error) {
          if (finished.compareAndSet(false, true)) {
            mainHandler.removeCallbacks(timeout);
            call.reject("Could not prepare native ad snapshot", null, error, null);
          }
        }
        break;
      }
    }
  }

  public NativeSnapshotTask(
      NativeAdManager manager,
      String feedId,
      String adUnitId,
      String placementId,
      PluginCall call,
      int mode) {
    this.mode = mode;
    this.manager = manager;
    this.feedId = feedId;
    this.adUnitId = adUnitId;
    this.placementId = placementId;
    this.call = call;
  }
}
