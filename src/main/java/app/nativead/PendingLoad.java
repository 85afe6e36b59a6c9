/*
 * Pairs a plugin call and feed id with a token object created fresh for each instance, so every
 * load request has its own identity even when the call and feed repeat.
 */
package app.nativead;

import kotlin.jvm.internal.Intrinsics;

public final class PendingLoad {
  public final com.getcapacitor.PluginCall call;
  public final String feedId;
  /**
   * Since this is a plain Object, equals compares it by reference, so two PendingLoads with the
   * same call and feed are still unequal.
   */
  public final Object token;

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof PendingLoad) {
        PendingLoad otherLoad = (PendingLoad) other;
        if (!Intrinsics.areEqual(call, otherLoad.call)) {
          return false;
        } else if (!Intrinsics.areEqual(feedId, otherLoad.feedId)) {
          return false;
        } else {
          return Intrinsics.areEqual(token, otherLoad.token);
        }
      }

      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = call.hashCode();
    result = 31 * result + feedId.hashCode();
    result = 31 * result + token.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "PendingLoad(call=" + call + ", feedId=" + feedId + ", token=" + token + ")";
  }

  public PendingLoad(com.getcapacitor.PluginCall call, String feedId) {
    this.call = call;
    this.feedId = feedId;
    this.token = new Object();
  }
}
