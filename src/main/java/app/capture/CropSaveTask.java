package app.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.Window;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import kotlin.collections.CollectionsKt;

/**
 * Crop-and-save task
 * Crops the screenshot and saves the parts, on a background executor
 *
 * What the task does:
 * 1. Cuts one part out of the screenshot for each region in the given map
 * 2. Saves the cropped parts to the cache directory
 * 3. With more than one region and none of them large, crops them in parallel on a thread pool
 * 4. When a crop fails, deletes the files already written
 * 5. When done, goes on through the Handler
 */
public final class CropSaveTask implements Runnable {
    /**
     * Results always go back through manager.mainHandler, even after a failure, in which case parts is
     * empty.
     */
    public final SnapshotManager manager;

    /**
     * The regions to crop; keys are the parts' ids, values their rectangles
     */
    public final LinkedHashMap regions;

    /**
     * The original screenshot bitmap that the regions are cut from
     */
    public final Bitmap bitmap;

    /**
     * The area that the screenshot bitmap covers
     */
    public final Rect viewport;

    /**
     * The screenshot's name, used as the file name prefix
     */
    public final String name;

    /**
     * Coordinate offset (item 0 is X, item 1 is Y)
     */
    public final ArrayList offset;

    public final CaptureMatchCheck matchCheck;

    public final View decorView;

    public final int decorWidth;

    public final int decorHeight;

    public final View view;

    public final int viewWidth;

    public final int viewHeight;

    public final TokenCheckAction tokenCheck;

    public final Map views;

    public final long revision;

    public final Window window;

    public final Map viewStates;

    public final double scale;

    public final Map bounds;

    public CropSaveTask(SnapshotManager manager, LinkedHashMap regions, Bitmap bitmap, Rect viewport, String name, ArrayList offset, CaptureMatchCheck matchCheck, View decorView, int decorWidth, int decorHeight, View view, int viewWidth, int viewHeight, TokenCheckAction tokenCheck, Map views, long revision, Window window, Map viewStates, double scale, Map bounds) {
        this.manager = manager;
        this.regions = regions;
        this.bitmap = bitmap;
        this.viewport = viewport;
        this.name = name;
        this.offset = offset;
        this.matchCheck = matchCheck;
        this.decorView = decorView;
        this.decorWidth = decorWidth;
        this.decorHeight = decorHeight;
        this.view = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.tokenCheck = tokenCheck;
        this.views = views;
        this.revision = revision;
        this.window = window;
        this.viewStates = viewStates;
        this.scale = scale;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        SnapshotManager manager = this.manager;
        LinkedHashMap regions = this.regions;
        Bitmap bitmap = this.bitmap;
        Rect viewport = this.viewport;
        String name = this.name;
        ArrayList offset = this.offset;
        ArrayList parts = new ArrayList<>();

        try {
            manager.cacheDir.mkdirs();
            Iterable iterable = regions.entrySet();
            ArrayList tasks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            int index = 0;
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = index + 1;
                // The index feeds file names and must stay non-negative.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                Map.Entry entry = (Map.Entry) next;
                String key = (String) entry.getKey();
                Rect value = (Rect) entry.getValue();
                // Files are named name-0.png, name-1.png and so on, in the map's iteration order.
                tasks.add(new CropWriteTask(bitmap, value, viewport, manager, name, index, key, offset));
                index = nextIndex;
            }

            // Parallel when there are several regions and none is larger than 500000 pixels
            boolean parallel = false;
            if (tasks.size() > 1) {
                parallel = true;
                Collection values = regions.values();
                for (Object next : values) {
                    Rect rect = (Rect) next;
                    // The long product avoids int overflow. For example, 1000×600 = 600000 exceeds
                    // the limit and makes every region run sequentially.
                    if ((long) rect.width() * rect.height() > 500000L) {
                        parallel = false;
                        break;
                    }
                }
            }

            if (parallel) {
                ArrayList futures = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
                for (Object task : tasks) {
                    futures.add(SnapshotManager.workerPool.submit((Callable) task));
                }
                boolean interrupted = false;
                // Futures are awaited in submission order, so parts keep region order. An
                // interrupt retries the same future, and the interrupt flag is restored once all
                // are done.
                for (Object item : futures) {
                    Future future = (Future) item;
                    while (true) {
                        try {
                            Object part = future.get();
                            parts.add(part);
                        } catch (InterruptedException e) {
                            interrupted = true;
                            continue;
                        } catch (Exception e) {
                            // A failed task is skipped; the count check below then fails the whole run
                        }
                        break;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // A missing part throws into the catch below, which also removes the parts that
                // did succeed.
                if (parts.size() != tasks.size()) {
                    throw new IllegalStateException("Check failed.");
                }
            } else {
                // In the sequential path the first failure stops the remaining regions.
                for (Object task : tasks) {
                    Object call = ((Callable) task).call();
                    parts.add(call);
                }
            }
        } catch (Exception e) {
            // On failure delete the files written and recycle the bitmaps that are not the screenshot itself
            for (Object item : parts) {
                CapturePart part = (CapturePart) item;
                part.file.delete();
                Bitmap partBitmap = part.bitmap;
                // A part's bitmap can be the screenshot itself, which stays with the caller.
                if (partBitmap != bitmap) {
                    partBitmap.recycle();
                }
            }
            parts.clear();
        }

        Handler handler = manager.mainHandler;
        // This is posted whether or not cropping succeeded.
        handler.post(new ViewSnapshotTask(matchCheck, decorView, decorWidth, decorHeight, manager, view, offset, viewWidth, viewHeight, parts, regions, bitmap, tokenCheck, views, revision, window, viewStates, scale, bounds));
    }

}
