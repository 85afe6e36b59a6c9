/*
 * Defers a call to SnapshotManager.removeDrawListener, carrying every argument it needs so the
 * call can run later on whatever runs this task. The mode chosen at construction selects the final
 * flag: 0 passes true, and any other value passes false.
 */
package app.capture;

import android.view.ViewTreeObserver;
import kotlin.jvm.internal.Ref;

public final class DeferredCheckTask implements Runnable {
   public final Ref.BooleanRef done;
   public final ViewTreeObserver observer;
   public final Ref.ObjectRef listenerRef;
   public final SnapshotManager manager;
   public final CopyRequest copyRequest;
   public final String token;
   public final WebImageCallback callback;
   public final int mode;

   /**
    * done and listenerRef are mutable holders, so changes made through them are seen by every
    * other holder of the same objects.
    */
   public DeferredCheckTask(Ref.BooleanRef done, ViewTreeObserver observer, Ref.ObjectRef listenerRef, SnapshotManager manager, CopyRequest copyRequest, String token, WebImageCallback callback, int mode) {
      this.mode = mode;
      this.done = done;
      this.observer = observer;
      this.listenerRef = listenerRef;
      this.manager = manager;
      this.copyRequest = copyRequest;
      this.token = token;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // Both branches pass identical arguments; only the trailing boolean differs with mode.
      switch(this.mode) {
      case 0:
         SnapshotManager.removeDrawListener(this.done, this.observer, this.listenerRef, this.manager, this.copyRequest, this.token, this.callback, true);
         break;
      default:
         SnapshotManager.removeDrawListener(this.done, this.observer, this.listenerRef, this.manager, this.copyRequest, this.token, this.callback, false);
      }

   }
}
