/*
 * Finishes a view capture on whatever thread runs it. It first checks that the match check still
 * holds and that the sizes, window location and part count match the values recorded at capture
 * time. On a match it stores the parts as the manager's lastCapture, releases the previous
 * capture's parts and sends the result through SnapshotManager.sendCaptureResult. Otherwise it
 * deletes every part's file, recycles the bitmaps and answers the callback with an empty JSON
 * object.
 */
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

public final class ViewSnapshotTask implements Runnable {
   public final CaptureMatchCheck matchCheck;
   public final View decorView;
   public final int decorWidth;
   public final int decorHeight;
   public final SnapshotManager manager;
   public final View view;
   /**
    * Compared with equals against a fresh SnapshotManager.getWindowLocation, so any shift of the
    * view in the window discards the capture.
    */
   public final ArrayList windowLocation;
   public final int viewWidth;
   public final int viewHeight;
   public final ArrayList parts;
   public final LinkedHashMap regions;
   /**
    * The shared capture bitmap; parts may reference it directly, which decides below whether it
    * can be recycled.
    */
   public final Bitmap bitmap;
   public final TokenCheckAction callback;
   public final Map views;
   public final long revision;
   public final Window window;
   public final Map viewStates;
   public final double scale;
   public final Map bounds;

   public ViewSnapshotTask(CaptureMatchCheck matchCheck, View decorView, int decorWidth, int decorHeight, SnapshotManager manager, View view, ArrayList windowLocation, int viewWidth, int viewHeight, ArrayList parts, LinkedHashMap regions, Bitmap bitmap, TokenCheckAction callback, Map views, long revision, Window window, Map viewStates, double scale, Map bounds) {
      this.matchCheck = matchCheck;
      this.decorView = decorView;
      this.decorWidth = decorWidth;
      this.decorHeight = decorHeight;
      this.manager = manager;
      this.view = view;
      this.windowLocation = windowLocation;
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.parts = parts;
      this.regions = regions;
      this.bitmap = bitmap;
      this.callback = callback;
      this.views = views;
      this.revision = revision;
      this.window = window;
      this.viewStates = viewStates;
      this.scale = scale;
      this.bounds = bounds;
   }

   @Override
   public final void run() {
      // Publishes only if the match check holds, the decor view and view sizes match the captured ones,
      // the view's window location still equals windowLocation, and there is one rect per
      // snapshot.
      if ((Boolean)this.matchCheck.invoke() && this.decorView.getWidth() == this.decorWidth && this.decorView.getHeight() == this.decorHeight && SnapshotManager.getWindowLocation(this.view).equals(this.windowLocation) && this.view.getWidth() == this.viewWidth && this.view.getHeight() == this.viewHeight && this.parts.size() == this.regions.size()) {
         // the shared bitmap is kept while a captured part still uses it
         boolean bitmapInUse = false;
         // Bitmaps are compared by identity, not by content.
         for (Object snapshot : this.parts) {
            if (((CapturePart)snapshot).bitmap == this.bitmap) {
               bitmapInUse = true;
               break;
            }
         }

         if (!bitmapInUse) {
            this.bitmap.recycle();
         }

         // Read before replacement so the old parts can be released after the new cache is in
         // place.
         ViewCache previous = this.manager.lastCapture;
         if (this.views != null) {
            Map viewsMap = this.views;
            // Zero entries give an empty map, one gives a singleton map, and more give an
            // order-keeping LinkedHashMap copy, so later changes to views do not reach the cache.
            Map viewsCopy = viewsMap.size() != 0 ? (viewsMap.size() != 1 ? new LinkedHashMap(viewsMap) : MapsKt.toSingletonMap(viewsMap)) : MapsKt.emptyMap();

            LinkedHashMap regionsCopy = new LinkedHashMap(MapsKt.mapCapacity(this.regions.size()));
            for (Map.Entry entry : (Set<Map.Entry>)this.regions.entrySet()) {
               // Each Rect is copied too because Rect is mutable.
               regionsCopy.put(entry.getKey(), new Rect((Rect)entry.getValue()));
            }

            // The cache holds the window weakly.
            WeakReference windowRef = new WeakReference(this.window);
            Map statesOrEmpty;
            if (this.viewStates != null) {
               statesOrEmpty = this.viewStates;
            } else {
               statesOrEmpty = MapsKt.emptyMap();
            }

            this.manager.lastCapture = new ViewCache(this.revision, viewsCopy, regionsCopy, windowRef, statesOrEmpty, this.parts);
         }

         if (previous != null) {
            // Each part of the replaced capture goes to releasePart.
            for (Object part : previous.parts) {
               this.manager.releasePart((CapturePart)part);
            }
         }

         SnapshotManager.sendCaptureResult(this.manager, this.decorWidth, this.decorHeight, this.windowLocation, this.viewWidth, this.viewHeight, this.callback, this.scale, this.bounds, this.parts, false);
      } else {
         // Parts that share the main bitmap are skipped in this loop, so that bitmap is recycled
         // once, below.
         for (Object snapshot : this.parts) {
            CapturePart part = (CapturePart)snapshot;
            part.file.delete();
            if (part.bitmap != this.bitmap) {
               part.bitmap.recycle();
            }
         }

         this.bitmap.recycle();
         TokenCheckAction resultCallback = this.callback;
         JSONObject empty = new JSONObject();
         // A stale capture is reported as an empty object rather than an error.
         resultCallback.invoke(empty);
      }

   }
}
