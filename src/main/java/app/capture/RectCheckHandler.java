/*
 * Samples the web content's bounds every 16 ms until they hold still, then starts a capture. Each
 * call receives the previous sample and its stable count and validates a fresh copy of the bounds.
 * It then either fails through failWithEmpty, calls startCapture, or posts a SamplerRerun carrying
 * the new sample and count. It gives up after a time limit, and while the manager is cleared for a
 * non-null session it keeps reposting without any checks.
 */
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

public final class RectCheckHandler implements Function2 {
    public final Ref.BooleanRef done;
    public final CaptureSession session;
    public final SnapshotManager manager;
    /**
     * uptimeMillis at which sampling began; the time limit is measured from here.
     */
    public final long startTime;
    public final long stableDelay;
    public final LazyValueSupplier boundsSupplier;
    public final Ref.ObjectRef listenerRef;
    public final long requestGeneration;
    public final ResultHandler resultHandler;
    public final Ref.IntRef attempt;
    public final View webView;
    public final Window window;
    public final double targetWidth;
    public final Function0 viewsSupplier;
    public final long revision;

    public RectCheckHandler(Ref.BooleanRef done, CaptureSession session, SnapshotManager manager, long startTime, long stableDelay, LazyValueSupplier boundsSupplier, Ref.ObjectRef listenerRef, long requestGeneration, ResultHandler resultHandler, Ref.IntRef attempt, WebView webView, Window window, double targetWidth, ValuesSupplier viewsSupplier, long revision) {
        this.done = done;
        this.session = session;
        this.manager = manager;
        this.startTime = startTime;
        this.stableDelay = stableDelay;
        this.boundsSupplier = boundsSupplier;
        this.listenerRef = listenerRef;
        this.requestGeneration = requestGeneration;
        this.resultHandler = resultHandler;
        this.attempt = attempt;
        this.webView = webView;
        this.window = window;
        this.targetWidth = targetWidth;
        this.viewsSupplier = viewsSupplier;
        this.revision = revision;
    }

    @Override
    public final Object invoke(Object sampledRects, Object stableCounter) {
        Map currentRects = (Map) sampledRects;
        int stableCount = (Integer) stableCounter;
        // A set done flag or a cancelled session stops sampling quietly: nothing is reported and
        // nothing is reposted.
        if (done.element || (session != null && session.cancelled)) {
            return Unit.INSTANCE;
        }

        // When a session is present and the manager is cleared, the else branch reposts the old
        // sample and count unchanged and skips the time limit.
        if (session == null || !manager.cleared) {
            // Check if we can safely reuse the capture state
            boolean canReuse = SnapshotManager.canReuse(manager, done, session, requestGeneration);
            if (!canReuse) {
                SnapshotManager.failWithEmpty(done, session, manager, resultHandler);
                return Unit.INSTANCE;
            }

            // Check for timeout bounds
            long now = SystemClock.uptimeMillis();
            // The limit is 1000 ms plus stableDelay, and never below 1000 ms. With stableDelay
            // 500, sampling fails once 1500 ms have passed since startTime.
            long maxTimeout = Math.max(1000L, 1000L + stableDelay);
            if (now - startTime >= maxTimeout) {
                SnapshotManager.failWithEmpty(done, session, manager, resultHandler);
                return Unit.INSTANCE;
            }

            // Copy the rects defensively
            Map<Object, RectF> copiedRects;
            try {
                Map<?, ?> rawRects = (Map<?, ?>) this.boundsSupplier.invoke();
                copiedRects = new LinkedHashMap<>(MapsKt.mapCapacity(rawRects.size()));
                for (Map.Entry<?, ?> entry : rawRects.entrySet()) {
                    copiedRects.put(entry.getKey(), new RectF((RectF) entry.getValue()));
                }
            } catch (Exception e) {
                SnapshotManager.failWithEmpty(done, session, manager, resultHandler);
                return Unit.INSTANCE;
            }

            // An empty result fails the capture, so a sample handed to the rerun is never empty.
            if (copiedRects.isEmpty()) {
                SnapshotManager.failWithEmpty(done, session, manager, resultHandler);
                return Unit.INSTANCE;
            }

            // Reject entries with an empty key or an unusable rect
            for (Map.Entry<Object, RectF> entry : copiedRects.entrySet()) {
                // Keys are cast to CharSequence outside the try, so a key of another type throws
                // instead of failing through failWithEmpty.
                if (((CharSequence) entry.getKey()).length() == 0 || !RectChecks.isValid(entry.getValue())) {
                    SnapshotManager.failWithEmpty(done, session, manager, resultHandler);
                    return Unit.INSTANCE;
                }
            }

            // Compare current rects with previous rects from this callback cycle
            int nextStableCount = 0;
            // Map equality compares the keys and the RectF values. A change in any one rect resets
            // the count to 0.
            if (copiedRects.equals(currentRects)) {
                nextStableCount = stableCount + 1;
            }

            // Check if the UI has been stable enough and long enough to proceed
            long lastUpdateTime = session != null ? session.lastUpdate : startTime;
            // For example, a previous count of 2 with an identical sample gives 3. The capture
            // then starts only if at least stableDelay has also passed since the session's last
            // update, or since startTime when there is no session.
            if (nextStableCount >= 3 && SystemClock.uptimeMillis() - lastUpdateTime >= stableDelay) {
                SnapshotManager.startCapture(attempt, session, webView, manager, done, requestGeneration, boundsSupplier, window, targetWidth, viewsSupplier, revision, resultHandler, listenerRef);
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
