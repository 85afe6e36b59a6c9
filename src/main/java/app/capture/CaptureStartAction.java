/*
 * Callback that takes a PixelCopy result code and either abandons or continues a capture. On copy
 * failure, or when the match check no longer answers true, it recycles the copied bitmap and
 * passes an empty JSONObject to the token-check callback. On success it runs onReuse and makes a
 * random UUID string. It then hands the bitmap, that id, the callback and every stored geometry
 * and view map to a CropSaveTask on the manager's ioExecutor, so that work runs on the executor
 * rather than in this call.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CaptureStartAction implements Function1 {
    public final CaptureMatchCheck matchCheck;
    public final Bitmap bitmap;
    public final TokenCheckAction callback;
    public final LazyValueSupplier onReuse;
    public final SnapshotManager manager;
    public final LinkedHashMap windowRects;
    public final Rect union;
    public final ArrayList windowLocation;
    public final View decorView;
    public final int decorWidth;
    public final long revision;
    public final View view;
    public final Map viewStates;
    public final int decorHeight;
    public final int viewWidth;
    public final Map views;
    public final Map bounds;
    public final Window window;
    public final double scale;
    public final int viewHeight;

    /**
     * Parameter order differs from field order. Each parameter goes to the field of the same
     * name.
     */
    public CaptureStartAction(CaptureMatchCheck matchCheck, Bitmap bitmap, TokenCheckAction callback, LazyValueSupplier onReuse, SnapshotManager manager, LinkedHashMap windowRects, Rect union, ArrayList windowLocation, View decorView, int decorWidth, int decorHeight, View view, int viewWidth, int viewHeight, Map views, long revision, Window window, LinkedHashMap viewStates, double scale, Map bounds) {
        this.matchCheck = matchCheck;
        this.bitmap = bitmap;
        this.callback = callback;
        this.onReuse = onReuse;
        this.manager = manager;
        this.windowRects = windowRects;
        this.union = union;
        this.windowLocation = windowLocation;
        this.decorView = decorView;
        this.decorWidth = decorWidth;
        this.decorHeight = decorHeight;
        this.view = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.views = views;
        this.revision = revision;
        this.window = window;
        this.viewStates = viewStates;
        this.scale = scale;
        this.bounds = bounds;
    }

    @Override // Function1
    public final Object invoke(Object resultArg) {
        // The argument must be a boxed Integer result code; a null would throw when unboxed.
        int copyResult = ((Integer) resultArg).intValue();
        Bitmap bitmap = this.bitmap;
        TokenCheckAction callback = this.callback;
        // Because of the short-circuit, the match check runs only after a successful copy.
        if (copyResult != PixelCopy.SUCCESS || !((Boolean) this.matchCheck.invoke()).booleanValue()) {
            // Recycling frees the pixels at once, since nothing else receives this bitmap on this
            // path; it must not be drawn or read afterwards.
            bitmap.recycle();
            callback.invoke(new JSONObject());
        } else {
            this.onReuse.invoke();
            // A fresh random id is made for each successful copy.
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
            // On this path the bitmap is not recycled; it goes to the task together with the
            // callback.
            this.manager.ioExecutor.execute(new CropSaveTask(this.manager, this.windowRects, this.bitmap, this.union, uuid, this.windowLocation, this.matchCheck, this.decorView, this.decorWidth, this.decorHeight, this.view, this.viewWidth, this.viewHeight, callback, this.views, this.revision, this.window, this.viewStates, this.scale, this.bounds));
        }
        return kotlin.Unit.INSTANCE;
    }
}
