package app.capture;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.activity.SamplerRerun;
import appopen.ResultHandler;
import kotlin.Unit;
import geometry.RectChecks;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * One sampling step. It gets the previous rects and stable count, then fails, starts the capture,
 * or samples again 16 ms later.
 */
public final class RectCheckHandler implements Function2 {
    public final Ref.BooleanRef flag;
    public final CaptureSession capture;
    public final SnapshotManager manager;
    public final long startTime;
    public final long stableDelay;
    public final LazyValueSupplier params;
    public final Ref.ObjectRef listenerRef;
    public final long delay;
    public final ResultHandler sample;
    public final Ref.IntRef counter;
    public final View webView;
    public final Window window;
    public final double scale;
    public final Function0 next;
    public final long timeout;

    public RectCheckHandler(Ref.BooleanRef flag, CaptureSession captureSession, SnapshotManager snapshotManager, long posted, long stableDelay, LazyValueSupplier targetRectSupplier, Ref.ObjectRef listenerHolder, long delay, ResultHandler completionHandler, Ref.IntRef isComplete, WebView webView, Window bgWindow, double scale, ValuesSupplier allowTextInputCheck, long timeout) {
        this.flag = flag;
        this.capture = captureSession;
        this.manager = snapshotManager;
        this.startTime = posted;
        this.stableDelay = stableDelay;
        this.params = targetRectSupplier;
        this.listenerRef = listenerHolder;
        this.delay = delay;
        this.sample = completionHandler;
        this.counter = isComplete;
        this.webView = webView;
        this.window = bgWindow;
        this.scale = scale;
        this.next = allowTextInputCheck;
        this.timeout = timeout;
    }

    @Override
    public final Object invoke(Object sampledRects, Object stableCounter) {
        Map currentRects = (Map) sampledRects;
        int stableCount = (Integer) stableCounter;
        // If the step has already finished or the session was cancelled, it stops without
        // reporting anything.
        if (flag.element || (capture != null && capture.cancelled)) {
            return Unit.INSTANCE;
        }

        // When a session exists and the manager is cleared, validation is skipped and the step is
        // re-posted with the same rects and count.
        if (capture == null || !manager.cleared) {
            // Check if we can safely reuse the capture state
            boolean canReuse = SnapshotManager.canReuse(manager, flag, capture, delay);
            if (!canReuse) {
                SnapshotManager.failWithEmpty(flag, capture, manager, sample);
                return Unit.INSTANCE;
            }

            // Check for timeout bounds
            long now = SystemClock.uptimeMillis();
            // The limit is 1000 ms plus stableDelay, but never under 1000. For example,
            // stableDelay 300 gives 1300 ms after startTime; a negative value gives 1000.
            long maxTimeout = Math.max(1000L, 1000L + stableDelay);
            if (now - startTime >= maxTimeout) {
                SnapshotManager.failWithEmpty(flag, capture, manager, sample);
                return Unit.INSTANCE;
            }

            // Copy the rects defensively
            Map<Object, RectF> copiedRects;
            try {
                // Any exception from the supplier, or a non-RectF value, ends in failure instead
                // of propagating.
                Map<?, ?> rawRects = (Map<?, ?>) this.params.invoke();
                copiedRects = new LinkedHashMap<>(MapsKt.mapCapacity(rawRects.size()));
                for (Map.Entry<?, ?> entry : rawRects.entrySet()) {
                    // Each RectF is copied so that later changes to the supplier's rects cannot
                    // alter the next comparison.
                    copiedRects.put(entry.getKey(), new RectF((RectF) entry.getValue()));
                }
            } catch (Exception e) {
                SnapshotManager.failWithEmpty(flag, capture, manager, sample);
                return Unit.INSTANCE;
            }

            if (copiedRects.isEmpty()) {
                SnapshotManager.failWithEmpty(flag, capture, manager, sample);
                return Unit.INSTANCE;
            }

            // Reject entries with an empty key or an unusable rect
            for (Map.Entry<Object, RectF> entry : copiedRects.entrySet()) {
                // Keys are cast to CharSequence outside the try block, so a key of any other type
                // throws.
                if (((CharSequence) entry.getKey()).length() == 0 || !RectChecks.isValid(entry.getValue())) {
                    SnapshotManager.failWithEmpty(flag, capture, manager, sample);
                    return Unit.INSTANCE;
                }
            }

            // Compare current rects with previous rects from this callback cycle
            int nextStableCount = 0;
            // Any difference resets the count to 0. RectF equality compares coordinates.
            if (copiedRects.equals(currentRects)) {
                nextStableCount = stableCount + 1;
            }

            // Check if the UI has been stable enough and long enough to proceed
            long lastUpdateTime = capture != null ? capture.lastUpdate : startTime;
            // This needs three matches in a row, i.e. four identical samples about 16 ms apart,
            // and stableDelay elapsed since the last update.
            if (nextStableCount >= 3 && SystemClock.uptimeMillis() - lastUpdateTime >= stableDelay) {
                SnapshotManager.startCapture(counter, capture, webView, manager, flag, delay, params, window, scale, next, timeout, sample, listenerRef);
            } else {
                // Post a delayed runnable to check again in 16ms (roughly 1 frame)
                manager.mainHandler.postDelayed(new SamplerRerun(listenerRef, copiedRects, nextStableCount, 5), 16L);
            }
        } else {
            // Capture session was cleared, retry validation
            manager.mainHandler.postDelayed(new SamplerRerun(listenerRef, currentRects, stableCount, 4), 16L);
        }

        return Unit.INSTANCE;
    }
}
