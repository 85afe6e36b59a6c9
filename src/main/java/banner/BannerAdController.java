/*
 * Holds the state that the banner tasks share: the container layout, the current ad view, whether
 * an ad has loaded, the active request options, the cached parent view and a pending call.
 * BannerLoadTask and BannerVisibilityTask read and change these public fields directly. The
 * helpers here find the host activity and parent view, measure the width available in logical
 * pixels, pick the ad size for a request, and compare a pending preload with a new request.
 */
package banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.DropViewOrRestartSampler;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.Objects;

import ads.BannerSize;
import ads.BannerView;

import adunit.AdUnitIds;

import java.util.function.Supplier;

import pending.PendingBanner;

import plugin.AdExecutor;
import plugin.BannerOptions;

import request.RequestFactory;

public final class BannerAdController extends AdExecutor {
    public RelativeLayout container;
    public BannerView adView;
    public boolean adLoaded;
    public BannerOptions currentRequest;
    public int[] screenLocation;
    public ViewGroup parentView;
    public PendingBanner pendingCall;
    public final JSObject payload = new JSObject();

    public BannerAdController(Supplier contextSupplier, Supplier activitySupplier, Supplier hostSupplier, String tag) {
        super(contextSupplier, activitySupplier, hostSupplier, tag, "BannerExecutor");
    }

    /**
     * The call is detached from the pending banner before it is rejected, so calling this again
     * with the same object rejects nothing. The pending object is then passed to a task posted on
     * the main thread. A null pending is ignored.
     */
    public static void finishWithError(PendingBanner pending, String message, String code) {
        if (pending != null) {
            PluginCall call = (PluginCall) pending.call;
            pending.call = null;
            if (call != null) {
                call.reject(message, code, null, null);
            }
            new Handler(Looper.getMainLooper()).post(new DropViewOrRestartSampler(13, pending));
        }
    }

    /**
     * Starts from the display width; once the parent is laid out, it uses the parent's padded span
     * on screen, clipped to a non-empty visible frame, and divides by density. For example, a
     * parent at x=0 that is 1080 wide with 24 px padding on each side gives 1032 px, which at
     * density 2.625 truncates to 393.
     */
    public final int getAvailableWidth() {
        DisplayMetrics displayMetrics = ((Context) this.contextSupplier.get()).getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        View parentView = getParentView();
        if (parentView != null && parentView.getWidth() > 0) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            int left = parentView.getPaddingLeft() + location[0];
            int right = (parentView.getWidth() + location[0]) - parentView.getPaddingRight();
            Rect rect = new Rect();
            parentView.getWindowVisibleDisplayFrame(rect);
            if (rect.width() > 0) {
                left = Math.max(left, rect.left);
                right = Math.min(right, rect.right);
            }
            widthPixels = right - left;
        }
        return (int) (((float) widthPixels) / displayMetrics.density);
    }

    public final boolean isSameRequest(PendingBanner pending, BannerOptions options, BannerSize size) {
        // A pending banner that still holds a call, or has no view, never matches.
        if (pending.call != null || pending.view == null) {
            return false;
        }
        BannerOptions pendingOptions = (BannerOptions) pending.options;
        // Size type, variant, mode, size and ad unit ID must all agree, and the ID is resolved
        // again from the options on every check.
        if (pendingOptions.sizeType == options.sizeType && pendingOptions.variant == options.variant && pendingOptions.mode == options.mode && Objects.equals((BannerSize) pending.size, size) && Objects.equals((String) pending.adUnitId, AdUnitIds.resolve(options, RequestFactory.create(options), this.tag, (Context) this.contextSupplier.get()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns null while the activity is missing, finishing or destroyed.
     */
    public final Activity getActivity() {
        Activity activity = (Activity) this.activitySupplier.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public final BannerSize getAdSize(BannerOptions options) {
        BannerSizeType sizeType = options.sizeType;
        // Adaptive is detected by the enum constant's name and sized to the current available
        // width; every other type uses its fixed size.
        if (sizeType.name().equals("ADAPTIVE_BANNER")) {
            return BannerSize.adaptive((Context) this.contextSupplier.get(), getAvailableWidth());
        }
        return sizeType.adSize;
    }

    /**
     * The content view's first child is cached on first success and then returned without asking
     * the activity again. If that child is not a ViewGroup, nothing is cached and null is
     * returned.
     */
    public final ViewGroup getParentView() {
        View view;
        ViewGroup viewGroup = this.parentView;
        if (viewGroup != null) {
            return viewGroup;
        }
        Activity activity = getActivity();
        if (activity == null || (view = activity.findViewById(android.R.id.content)) == null) {
            return null;
        }
        if (!(view instanceof ViewGroup) || (view = ((ViewGroup) view).getChildAt(0)) == null) {
            return null;
        }
        if (view instanceof ViewGroup) {
            this.parentView = (ViewGroup) view;
        }
        return this.parentView;
    }
}
