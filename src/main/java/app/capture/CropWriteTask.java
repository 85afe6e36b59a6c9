/*
 * Crops one rectangle out of a screenshot bitmap, writes it as a PNG into the manager's cache
 * directory and returns a CapturePart with the key, the rectangle moved by the offset, the crop
 * and its file. Region and viewport share one coordinate space, so subtracting viewport.left and
 * viewport.top gives the crop's position inside the source. On any exception the crop is recycled
 * and the file deleted before rethrowing, so a caller only has to clean up parts that were
 * actually returned.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CropWriteTask implements Callable {
    public final Bitmap source;

    public final Rect region;

    public final Rect viewport;

    public final SnapshotManager manager;

    public final String namePrefix;

    public final int index;

    public final String key;

    public final ArrayList offset;

    public CropWriteTask(Bitmap source, Rect region, Rect viewport, SnapshotManager manager, String namePrefix, int index, String key, ArrayList offset) {
        this.source = source;
        this.region = region;
        this.viewport = viewport;
        this.manager = manager;
        this.namePrefix = namePrefix;
        this.index = index;
        this.key = key;
        this.offset = offset;
    }

    @Override
    public final Object call() throws IOException {
        String key = this.key;
        ArrayList offset = this.offset;
        Rect region = this.region;
        Rect viewport = this.viewport;
        Bitmap source = this.source;
        // Cut the region out of the screenshot
        Bitmap bitmap = Bitmap.createBitmap(source, region.left - viewport.left, region.top - viewport.top, region.width(), region.height());
        // The index makes each name distinct within one capture, so parallel tasks never write the
        // same file; prefix "shot" and index 2 give "shot-2.png".
        File file = new File(manager.cacheDir, namePrefix + "-" + index + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean written;
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Throwable throwable) {
                // closeFinally closes the stream and attaches any failure from close to the
                // original throwable, which is then rethrown.
                CloseableKt.closeFinally(fos, throwable);
                throw throwable;
            }
            fos.close();
            // A false from compress counts as a failure and goes through the same cleanup.
            if (!written) {
                throw new IllegalStateException("Check failed.");
            }
            // Offset item 0 is subtracted from the X edges and item 1 from the Y edges; a region
            // with left 150 and top 300 and an offset of [100, 200] gives left 50 and top 100.
            return new CapturePart(key,
                    new RectF((float) region.left - ((Number) offset.get(0)).intValue(),
                            (float) region.top - ((Number) offset.get(1)).intValue(),
                            (float) region.right - ((Number) offset.get(0)).intValue(),
                            (float) region.bottom - ((Number) offset.get(1)).intValue()),
                    bitmap, file);
        } catch (Exception e) {
            // Writing failed: recycle the cropped bitmap (unless it is the screenshot itself) and delete the leftover file
            if (bitmap != source) {
                bitmap.recycle();
            }
            file.delete();
            throw e;
        }
    }
}
