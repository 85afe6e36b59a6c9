package app.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

/**
 * Runs after a capture to check that nothing moved or resized meanwhile. If so, it publishes the
 * parts; otherwise it throws them away and reports an empty result.
 */
public final class ViewSnapshotTask implements Runnable {
   public final CaptureMatchCheck condition;
   public final View view;
   public final int expectedWidth;
   public final int expectedHeight;
   public final SnapshotManager owner;
   public final View targetView;
   public final ArrayList expectedChildren;
   public final int expectedTargetWidth;
   public final int expectedTargetHeight;
   public final ArrayList snapshots;
   public final LinkedHashMap rects;
   public final Bitmap bitmap;
   public final TokenCheckAction callback;
   public final Map extras;
   public final long timestamp;
   public final Window window;
   public final Map extraRects;
   public final double scale;
   public final Map attributes;

   public ViewSnapshotTask(CaptureMatchCheck condition, View view, int expectedWidth, int expectedHeight, SnapshotManager owner, View targetView, ArrayList expectedChildren, int expectedTargetWidth, int expectedTargetHeight, ArrayList snapshots, LinkedHashMap rects, Bitmap bitmap, TokenCheckAction callback, Map extras, long timestamp, Window window, Map extraRects, double scale, Map attributes) {
      this.condition = condition;
      this.view = view;
      this.expectedWidth = expectedWidth;
      this.expectedHeight = expectedHeight;
      this.owner = owner;
      this.targetView = targetView;
      this.expectedChildren = expectedChildren;
      this.expectedTargetWidth = expectedTargetWidth;
      this.expectedTargetHeight = expectedTargetHeight;
      this.snapshots = snapshots;
      this.rects = rects;
      this.bitmap = bitmap;
      this.callback = callback;
      this.extras = extras;
      this.timestamp = timestamp;
      this.window = window;
      this.extraRects = extraRects;
      this.scale = scale;
      this.attributes = attributes;
   }

   @Override
   public final void run() {
      // Publishes only if the condition holds, the view and target sizes match the captured ones,
      // the target's window location still equals expectedChildren, and there is one rect per
      // snapshot.
      if ((Boolean)this.condition.invoke() && this.view.getWidth() == this.expectedWidth && this.view.getHeight() == this.expectedHeight && SnapshotManager.getWindowLocation(this.targetView).equals(this.expectedChildren) && this.targetView.getWidth() == this.expectedTargetWidth && this.targetView.getHeight() == this.expectedTargetHeight && this.snapshots.size() == this.rects.size()) {
         // the shared bitmap is kept while a captured part still uses it
         boolean bitmapInUse = false;
         for (Object snapshot : this.snapshots) {
            if (((CapturePart)snapshot).bitmap == this.bitmap) {
               bitmapInUse = true;
               break;
            }
         }

         if (!bitmapInUse) {
            this.bitmap.recycle();
         }

         // Read before being replaced, so the older capture's parts can be released afterwards.
         ViewCache previous = this.owner.lastCapture;
         if (this.extras != null) {
            Map extrasMap = this.extras;
            Map extrasCopy = extrasMap.size() != 0 ? (extrasMap.size() != 1 ? new LinkedHashMap(extrasMap) : MapsKt.toSingletonMap(extrasMap)) : (Map)MapsKt.emptyMap();

            // Each rect is copied so later changes to the originals don't alter the cached
            // capture. The window is held weakly so the cache doesn't keep it alive.
            LinkedHashMap rectsCopy = new LinkedHashMap(MapsKt.mapCapacity(this.rects.size()));
            for (Map.Entry entry : (Set<Map.Entry>)this.rects.entrySet()) {
               rectsCopy.put(entry.getKey(), new Rect((Rect)entry.getValue()));
            }

            WeakReference windowRef = new WeakReference(this.window);
            Map extraRectsOrEmpty;
            if (this.extraRects != null) {
               extraRectsOrEmpty = this.extraRects;
            } else {
               extraRectsOrEmpty = (Map)MapsKt.emptyMap();
            }

            this.owner.lastCapture = new ViewCache(this.timestamp, extrasCopy, rectsCopy, windowRef, extraRectsOrEmpty, this.snapshots);
         }

         if (previous != null) {
            for (Object part : previous.parts) {
               this.owner.releasePart((CapturePart)part);
            }
         }

         SnapshotManager.sendCaptureResult(this.owner, this.expectedWidth, this.expectedHeight, this.expectedChildren, this.expectedTargetWidth, this.expectedTargetHeight, this.callback, this.scale, this.attributes, this.snapshots, false);
      } else {
         // Each part's file is deleted. Part bitmaps other than the shared one are recycled here;
         // the shared bitmap is recycled once after the loop, never twice.
         for (Object snapshot : this.snapshots) {
            CapturePart part = (CapturePart)snapshot;
            part.file.delete();
            if (part.bitmap != this.bitmap) {
               part.bitmap.recycle();
            }
         }

         this.bitmap.recycle();
         TokenCheckAction resultCallback = this.callback;
         JSONObject empty = new JSONObject();
         resultCallback.invoke(empty);
      }

   }
}
