package app.capture;

import android.view.ViewTreeObserver;
import kotlin.jvm.internal.Ref;

/**
 * Calls removeDrawListener with the stored arguments. Mode 0 passes true as the last argument; any
 * other mode passes false.
 */
public final class DeferredCheckTask implements Runnable {
   public final Ref.BooleanRef flagHolder;
   public final ViewTreeObserver observer;
   public final Ref.ObjectRef listenerState;
   public final SnapshotManager owner;
   public final CopyRequest targetHolder;
   public final String name;
   public final WebImageCallback reference;
   public final int mode;

   public DeferredCheckTask(Ref.BooleanRef flagHolder, ViewTreeObserver observer, Ref.ObjectRef listenerState, SnapshotManager owner, CopyRequest targetHolder, String name, WebImageCallback reference, int mode) {
      this.mode = mode;
      this.flagHolder = flagHolder;
      this.observer = observer;
      this.listenerState = listenerState;
      this.owner = owner;
      this.targetHolder = targetHolder;
      this.name = name;
      this.reference = reference;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         SnapshotManager.removeDrawListener(this.flagHolder, this.observer, this.listenerState, this.owner, this.targetHolder, this.name, this.reference, true);
         break;
      default:
         SnapshotManager.removeDrawListener(this.flagHolder, this.observer, this.listenerState, this.owner, this.targetHolder, this.name, this.reference, false);
      }

   }
}
