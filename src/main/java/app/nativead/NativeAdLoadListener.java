/*
 * Receives a loaded native ad for one pending feed request, builds a native Android view for it,
 * and places that view beside the host WebView in the WebView's parent. The listener must first
 * win its PendingLoad: it goes on only while that load is still registered under feedKey and the
 * claimed flag was unset, and otherwise it destroys the ad. It then lays out media, copy, icon,
 * advertiser and call-to-action views from styleConfig and records a NativeAdState in
 * manager.states. Next it adds the hidden container, optionally posts projection setup, and wires
 * a paid-event handler. Last, it emits nativeAdLoaded and resolves the plugin call.
 */
package app.nativead;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getcapacitor.community.admob.AdMob;
import com.getcapacitor.community.admob.AdMobHost;
import com.getcapacitor.PluginCall;
import com.getcapacitor.JSObject;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.OnNativeAdLoadedListener;
import com.google.android.gms.internal.ads.TemplateStyle;
import com.google.android.gms.internal.ads.NativeAdImage;
import com.google.android.gms.internal.ads.NativeAdImpl;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.capture.TouchForwardLayout;

import com.google.android.gms.ads.VideoController;
import adclient.ListenerWrapper;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdLoadListener implements OnNativeAdLoadedListener {
  public final NativeAdManager manager;
  public final String feedId;
  public final String feedKey;
  /**
   * The load this listener was created for, compared by reference against the manager's pending
   * map to detect that it was replaced or removed.
   */
  public final PendingLoad pending;
  /**
   * Flipped once by compareAndSet in onNativeAdLoaded, so any later delivery that sees it set only
   * destroys its ad.
   */
  public final AtomicBoolean claimed;
  public final String adUnitId;
  public final String requestId;
  public final String sessionId;
  /**
   * Compared against "small"; any other value gets the medium layout that includes a MediaView.
   */
  public final String size;
  /**
   * Style keys read through TemplateStyle: background, border and call-to-action colors, corner
   * radius, border width and font sizes.
   */
  public final JSObject styleConfig;

  @Override
  public final void onNativeAdLoaded(NativeAdImpl nativeAd) {
    PluginCall call = pending.call;
    AdMobHost pluginHost = manager.pluginHost;
    // The reference check passes only while manager.pendingLoads still maps feedKey to this exact
    // PendingLoad; otherwise, or when claimed was already set, the ad is destroyed and the call is
    // neither resolved nor rejected here.
    if (manager.pendingLoads.get(feedKey) != pending || !claimed.compareAndSet(false, true)) {
      nativeAd.destroy();
      return;
    }

    // Removed only after winning both checks, so an entry belonging to another load is never
    // dropped by this listener.
    manager.pendingLoads.remove(feedKey);
    boolean small = size.equals("small");
    // The small template has no MediaView, so a video ad is destroyed and reported twice: as a
    // nativeAdFailedToLoad event and as a rejection with code -1.
    if (small) {
      VideoController videoController = nativeAd.getVideoController();
      if (videoController != null && videoController.hasVideoContent()) {
        nativeAd.destroy();
        String message = "Small native ad template does not support video ads; use Medium";
        JSObject payload = NativeAdManager.payload(adUnitId, requestId, sessionId);
        payload.put("code", -1);
        payload.put("message", message);
        manager.emit("nativeAdFailedToLoad", payload);
        call.reject(message, "-1", null, payload);
        return;
      }
    }

    View hostView = AdMob.getWebView(pluginHost.bridge);
    WebView webView = hostView instanceof WebView ? (WebView) hostView : null;
    View view = AdMob.getWebView(pluginHost.bridge);
    ViewParent parent = view != null ? view.getParent() : null;

    ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;

    // The container is inserted into the WebView's parent, so without a WebView or a ViewGroup
    // parent the ad cannot be placed and is destroyed before rejecting.
    if (webView == null || parentView == null) {
      nativeAd.destroy();
      call.reject("AdMob WebView parent is unavailable", null, null, null);
      return;
    }

    // The Kotlin check throws if the context provider yields null.
    Context context = (Context) manager.contextProvider.get();
    Intrinsics.checkNotNullExpressionValue(context, "get(...)");
    TemplateStyle renderConfig = new TemplateStyle();
    renderConfig.style = styleConfig;
    renderConfig.density = context.getResources().getDisplayMetrics().density;
    NativeAdView androidNativeView = new NativeAdView(context);
    renderConfig.adView = androidNativeView;
    androidNativeView.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    GradientDrawable background = new GradientDrawable();
    // Defaults are a white background, square corners and no border.
    background.setColor(renderConfig.getColor("backgroundColor", Color.WHITE));
    background.setCornerRadius(renderConfig.dpToPx(renderConfig.getSize("cornerRadius", 0.0f)));
    int borderWidth = renderConfig.dpToPx(renderConfig.getSize("borderWidth", 0.0f));
    // A width that resolves to 0 px or less skips setStroke, so borderColor is read only when a
    // border is drawn.
    if (borderWidth > 0) {
      background.setStroke(borderWidth, renderConfig.getColor("borderColor", Color.TRANSPARENT));
    }
    androidNativeView.setBackground(background);
    int outerPadding = renderConfig.dpToPx(12);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
    androidNativeView.addView(layout,
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Only the medium template gets a MediaView; height 0 with weight 1 lets it fill whatever
    // height the copy block leaves, with a 120 dp minimum.
    if (!small) {
      MediaView mediaView = new MediaView(context);
      mediaView.setMinimumHeight(renderConfig.dpToPx(120));
      layout.addView(mediaView,
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              0,
              1.0f));
      androidNativeView.setMediaView(mediaView);
    }

    LinearLayout copyLayout = new LinearLayout(context);
    copyLayout.setOrientation(LinearLayout.VERTICAL);
    // In small layouts the copy block fills the full height and has no top gap, since no media
    // sits above it.
    copyLayout.setPadding(0, renderConfig.dpToPx(small ? 0 : 8), 0, 0);
    layout.addView(copyLayout,
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            small ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

    TextView adLabel = new TextView(context);
    adLabel.setText("Ad");
    adLabel.setTextSize(10.0f);
    adLabel.setTextColor(Color.WHITE);
    adLabel.setBackgroundColor(Color.DKGRAY);
    adLabel.setGravity(Gravity.CENTER);
    copyLayout.addView(adLabel,
        new LinearLayout.LayoutParams(renderConfig.dpToPx(28), renderConfig.dpToPx(20)));

    TextView headlineView = new TextView(context);
    headlineView.setText(nativeAd.getHeadline());
    // Headline size is clamped to 12–24 sp, so a requested 30 becomes 24 and 8 becomes 12.
    headlineView.setTextSize(Math.min(24f, Math.max(12f, renderConfig.getSize("headlineFontSize", 16.0f))));
    headlineView.setTextColor(renderConfig.getColor("headlineColor", Color.BLACK));
    headlineView.setMaxLines(2);
    copyLayout.addView(headlineView);
    androidNativeView.setHeadlineView(headlineView);

    TextView bodyView = new TextView(context);
    bodyView.setText(nativeAd.getBody());
    // Body size is clamped to 10–18 sp.
    bodyView.setTextSize(Math.min(18f, Math.max(10f, renderConfig.getSize("bodyFontSize", 13.0f))));
    bodyView.setTextColor(renderConfig.getColor("bodyColor", Color.DKGRAY));
    bodyView.setMaxLines(small ? 1 : 2);
    // The body is hidden in small layouts or when the ad has no body, and it is registered with
    // the ad view only when visible.
    bodyView.setVisibility(!small && nativeAd.getBody() != null ? View.VISIBLE : View.GONE);
    copyLayout.addView(bodyView);
    if (bodyView.getVisibility() == View.VISIBLE) {
      androidNativeView.setBodyView(bodyView);
    }

    LinearLayout actionRow = new LinearLayout(context);
    actionRow.setGravity(Gravity.CENTER_VERTICAL);
    copyLayout.addView(actionRow, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    ImageView iconView = new ImageView(context);
    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    NativeAdImage icon = nativeAd.icon;
    // A missing icon or a null drawable hides the ImageView, but it is still registered as the
    // icon view below.
    Drawable iconDrawable = icon != null ? (Drawable) icon.drawable : null;
    if (iconDrawable != null) {
      iconView.setImageDrawable(iconDrawable);
    } else {
      iconView.setVisibility(View.GONE);
    }

    int iconSize = renderConfig.dpToPx(small ? 28 : 32);
    actionRow.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
    androidNativeView.setIconView(iconView);

    TextView advertiserView = new TextView(context);
    advertiserView.setText(nativeAd.getAdvertiser());
    advertiserView.setTextSize(11f);
    advertiserView.setMaxLines(1);
    // The advertiser text is hidden when absent; width 0 with weight 1 lets it take the row's
    // spare width, pushing the button to the end.
    advertiserView.setVisibility(nativeAd.getAdvertiser() == null ? View.GONE : View.VISIBLE);
    actionRow.addView(advertiserView,
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    androidNativeView.setAdvertiserView(advertiserView);

    Button actionButton = new Button(context);
    actionButton.setText(nativeAd.getCallToAction());
    // Call-to-action size is clamped to 12–18 sp; the default background is rgb(33, 150, 243).
    actionButton.setTextSize(Math.min(18f, Math.max(12f, renderConfig.getSize("callToActionFontSize", 13.0f))));
    actionButton.setTextColor(renderConfig.getColor("callToActionTextColor", Color.WHITE));
    actionButton.setBackgroundColor(renderConfig.getColor("callToActionBackgroundColor", Color.rgb(33, 150, 243)));
    actionButton.setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
    actionRow.addView(actionButton,
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, renderConfig.dpToPx(small ? 32 : 40)));
    androidNativeView.setCallToActionView(actionButton);

    AdChoicesView choicesView = new AdChoicesView(context);
    // The AdChoices view is added directly to the NativeAdView frame, 24 dp square at the top-end
    // corner, outside the padded layout.
    androidNativeView.addView(choicesView,
        new FrameLayout.LayoutParams(renderConfig.dpToPx(24),
            renderConfig.dpToPx(24),
            Gravity.TOP | Gravity.END));
    androidNativeView.setAdChoicesView(choicesView);

    // Bound only after every asset view above is registered on the ad view.
    androidNativeView.setNativeAd(nativeAd);

    // The container starts GONE; it is added to the WebView's parent below but is not made visible
    // in this method.
    TouchForwardLayout container = new TouchForwardLayout(webView, androidNativeView);
    container.setClipChildren(true);
    container.setClipToPadding(true);
    container.setVisibility(View.GONE);

    // Opacity is read back from the background built above: it holds only when the default color's
    // alpha is 255. The default white passes, while a styled color with alpha 128 fails, and
    // snapshot mode 0 then rejects this ad.
    GradientDrawable backgroundDrawable = androidNativeView.getBackground() instanceof GradientDrawable
        ? (GradientDrawable) androidNativeView.getBackground() : null;
    ColorStateList backgroundColors = backgroundDrawable != null ? backgroundDrawable.getColor() : null;
    Integer nativeBackground = backgroundColors != null ? backgroundColors.getDefaultColor() : null;
    NativeAdState state = new NativeAdState(
        adUnitId,
        size.equals("small"),
        pending.token,
        nativeAd,
        androidNativeView,
        container,
        nativeBackground != null && Color.alpha(nativeBackground.intValue()) == 255);
    // The state is registered before the container is attached and before projection setup is
    // posted, so it is in manager.states when the posted task runs.
    manager.states.put(feedKey, state);
    parentView.addView(container);
    // Projection is optional and runs later through webView.post. Its identity payload gets a
    // fresh random loadId for each load.
    String projectionSelector = call.getString("projectionSelector", null);
    if (projectionSelector != null) {
      JSObject projectionIdentity = NativeAdManager.payload(adUnitId, requestId, sessionId);
      projectionIdentity.put("loadId", UUID.randomUUID().toString());
      state.projectionIdentity = projectionIdentity;
      webView.post(new ProjectionSetupTask(
          manager,
          feedKey,
          state,
          webView,
          adUnitId,
          requestId,
          sessionId,
          projectionIdentity,
          projectionSelector,
          nativeAd,
          androidNativeView));
    }
    NativePaidEventHandler callback = new NativePaidEventHandler(manager, this.feedKey, state, nativeAd, feedId, adUnitId, sessionId, requestId);
    // A RemoteException while installing the paid-event listener is only logged, and the load
    // still resolves.
    try {
      nativeAd.remote.setPaidEventListener(new ListenerWrapper(callback));
    } catch (RemoteException error) {
      logging.AdLogger.error("Failed to setOnPaidEventListener", error);
    }
    // The event and resolve come last, after the state, container and listeners are in place.
    manager.emit("nativeAdLoaded", NativeAdManager.payload(adUnitId, requestId, sessionId));
    call.resolve();
  }

  public NativeAdLoadListener(
      NativeAdManager manager,
      String feedId,
      String feedKey,
      PendingLoad pending,
      AtomicBoolean claimed,
      String adUnitId,
      String requestId,
      String sessionId,
      String size,
      JSObject styleConfig) {
    this.manager = manager;
    this.feedId = feedId;
    this.feedKey = feedKey;
    this.pending = pending;
    this.claimed = claimed;
    this.adUnitId = adUnitId;
    this.requestId = requestId;
    this.sessionId = sessionId;
    this.size = size;
    this.styleConfig = styleConfig;
  }
}
