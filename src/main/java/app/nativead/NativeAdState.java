/*
 * Holds what is tracked for one displayed native ad: the ad, its view, the clipping container, and
 * mutable projection and placement fields. The constructor fixes the identity fields and sets
 * starting values for the mutable ones. equals and hashCode cover every field except
 * lastSeenNanos, so two states stop being equal when any other mutable field, such as generation
 * or projectionVisible, differs.
 */
package app.nativead;

import com.getcapacitor.JSObject;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.NativeAdImpl;

import org.json.JSONObject;

import app.capture.NativeUiEngine;
import app.capture.TouchForwardLayout;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdState {
  public final String feedId;
  public final boolean small;
  public final Object loadToken;
  public final NativeAdImpl nativeAd;
  public final NativeAdView adView;
  public final TouchForwardLayout clippingContainer;
  /**
   * True only when the ad view's background color is fully opaque; snapshot mode 0 rejects a state
   * where this is false.
   */
  public final boolean opaqueBackground;
  /**
   * Starts at -1. Because it is part of hashCode, the hash of a state changes whenever it is
   * updated, as it does for the projection fields.
   */
  public int generation;

  public NativeUiEngine projection;

  public JSObject projectionIdentity;

  public boolean projectionVisible;

  public JSONObject deferredPlacement;
  /**
   * Starts at -1 and is left out of equals, hashCode and toString.
   */
  public long lastSeenNanos;

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof NativeAdState) {
        NativeAdState otherState = (NativeAdState) other;
        if (feedId.equals(otherState.feedId)) {
          if (small != otherState.small) {
            return false;
          } else if (!loadToken.equals(otherState.loadToken)) {
            return false;
          } else if (!nativeAd.equals(otherState.nativeAd)) {
            return false;
          } else if (!Intrinsics.areEqual(adView, otherState.adView)) {
            return false;
          } else if (!clippingContainer.equals(otherState.clippingContainer)) {
            return false;
          } else if (opaqueBackground != otherState.opaqueBackground) {
            return false;
          } else if (generation != otherState.generation) {
            return false;
          } else if (!Intrinsics.areEqual(projection, otherState.projection)) {
            return false;
          } else if (!Intrinsics.areEqual(projectionIdentity, otherState.projectionIdentity)) {
            return false;
          } else if (projectionVisible != otherState.projectionVisible) {
            return false;
          } else {
            return Intrinsics.areEqual(deferredPlacement, otherState.deferredPlacement);
          }
        }
      }

      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = feedId.hashCode();
    result = 31 * result + Boolean.hashCode(small);
    result = 31 * result + loadToken.hashCode();
    result = 31 * result + nativeAd.hashCode();
    result = 31 * result + adView.hashCode();
    result = 31 * result + clippingContainer.hashCode();
    result = 31 * result + Boolean.hashCode(opaqueBackground);
    result = 31 * result + Integer.hashCode(generation);
    // A null nullable field contributes 0 to the hash.
    result = 31 * result + (projection == null ? 0 : projection.hashCode());
    result = 31 * result + (projectionIdentity == null ? 0 : projectionIdentity.hashCode());
    result = 31 * result + Boolean.hashCode(projectionVisible);
    result = 31 * result + (deferredPlacement == null ? 0 : deferredPlacement.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    return "NativeAdState(feedId=" + feedId + ", isSmall=" + small + ", loadToken=" + loadToken + ", nativeAd=" + nativeAd + ", adView=" + adView + ", clippingContainer=" + clippingContainer + ", opaqueBackground=" + opaqueBackground + ", generation=" + generation + ", projection=" + projection + ", projectionIdentity=" + projectionIdentity + ", projectionVisible=" + projectionVisible + ", deferredPlacement=" + deferredPlacement + ")";
  }

  public NativeAdState(
      String feedId,
      boolean small,
      Object loadToken,
      NativeAdImpl nativeAd,
      NativeAdView adView,
      TouchForwardLayout clippingContainer,
      boolean opaqueBackground) {
    // adView is the only argument checked here; the Kotlin check throws on null.
    Intrinsics.checkNotNullParameter(adView, "adView");
    this.feedId = feedId;
    this.small = small;
    this.loadToken = loadToken;
    this.nativeAd = nativeAd;
    this.adView = adView;
    this.clippingContainer = clippingContainer;
    this.opaqueBackground = opaqueBackground;
    // generation and lastSeenNanos start at -1, projectionVisible at true, and the projection,
    // identity and placement fields at null.
    this.generation = -1;
    this.projection = null;
    this.projectionIdentity = null;
    this.projectionVisible = true;
    this.deferredPlacement = null;
    this.lastSeenNanos = -1L;
  }
}
