package app.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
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
    public final CaptureMatchCheck options;
    public final Bitmap scale;
    public final TokenCheckAction scope;
    public final LazyValueSupplier lockSource;
    public final SnapshotManager controller;
    public final LinkedHashMap startTime;
    public final Rect window;
    public final ArrayList session;
    public final View view;
    public final int resultSupplier;
    public final long stats;
    public final View currentScale;
    public final Map scale1;
    public final int onCapture;
    public final int onError;
    public final Map rootView;
    public final Map displayScale;
    public final Window offsetX;
    public final double offsetY;
    public final int onComplete;

    /**
     * Parameter order differs from field order. i2, i3 and i4 go to onCapture, onError and
     * onComplete, and linkedHashMap2 goes to scale1.
     */
    public CaptureStartAction(CaptureMatchCheck captureMatchCheck, Bitmap bitmap, TokenCheckAction tokenCheckAction, LazyValueSupplier lazyValueSupplier, SnapshotManager snapshotManager, LinkedHashMap linkedHashMap, Rect rect, ArrayList arrayList, View view, int i, int i2, View view2, int i3, int i4, Map map, long j, Window window, LinkedHashMap linkedHashMap2, double d, Map map2) {
        this.options = captureMatchCheck;
        this.scale = bitmap;
        this.scope = tokenCheckAction;
        this.lockSource = lazyValueSupplier;
        this.controller = snapshotManager;
        this.startTime = linkedHashMap;
        this.window = rect;
        this.session = arrayList;
        this.view = view;
        this.resultSupplier = i;
        this.onCapture = i2;
        this.currentScale = view2;
        this.onError = i3;
        this.onComplete = i4;
        this.rootView = map;
        this.stats = j;
        this.offsetX = window;
        this.scale1 = linkedHashMap2;
        this.offsetY = d;
        this.displayScale = map2;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        Bitmap bitmap = this.scale;
        TokenCheckAction tokenCheckAction = this.scope;
        // Any nonzero status drops the capture, and so does a match check that no longer passes.
        if (intValue != 0 || !((Boolean) this.options.invoke()).booleanValue()) {
            // The bitmap is recycled here only on the drop path. On success it is handed to
            // CropSaveTask and not recycled here.
            bitmap.recycle();
            // An empty JSON object carries no token, so the check action never takes its token
            // branch for it.
            tokenCheckAction.invoke(new JSONObject());
        } else {
            // Runs on the calling thread, before the crop is queued on the I/O executor.
            this.lockSource.invoke();
            // Each crop gets a fresh random id, which is passed to the task.
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
            this.controller.ioExecutor.execute(new CropSaveTask(this.controller, this.startTime, this.scale, this.window, uuid, this.session, this.options, this.view, this.resultSupplier, this.onCapture, this.currentScale, this.onError, this.onComplete, tokenCheckAction, this.rootView, this.stats, this.offsetX, this.scale1, this.offsetY, this.displayScale));
        }
        return kotlin.Unit.INSTANCE;
    }
}
