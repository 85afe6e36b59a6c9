/*
 * Captures regions of a view into bitmaps, stores them under random tokens, and later shows them
 * as an overlay or hides live views while a token still fits the current geometry. startCapture
 * bumps an attempt counter and, for a WebView with a session, defers to DrawScheduler.
 * performCapture builds window rects, reuses lastCapture when only the position changed, or else
 * draws views or copies window pixels, and sendCaptureResult stores a CaptureRegion and reports
 * JSON. canReuse and finishRequest gate each request and complete it once, using done flags, epoch
 * and generation. removeToken, releasePart and clearAll free regions, keeping any bitmap another
 * capture still shares.
 */
package app.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import appopen.DeferredAction;
import appopen.ResultHandler;
import geometry.RectChecks;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import tasks.PendingTimeout;

/**
 * Tracks captured regions by token and the views and overlay shown for them. Methods that call
 * checkMainThread must run on the main looper, and the shared maps are only guarded that way.
 */
public final class SnapshotManager implements AutoCloseable {

    /**
     * Static, so every instance shares these two threads; the pool is created when the class is
     * first initialised.
     */
    public static final ExecutorService workerPool = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper. showOverlay posts its delayed dismissal here, cancelPending
     * removes timeouts from it, and PixelCopy delivers its result on it.
     */
    public final Handler mainHandler;
    public final File cacheDir;
    /**
     * A single-thread executor that close shuts down.
     */
    public final ExecutorService ioExecutor;

    /**
     * Maps each token to its CaptureRegion. sendCaptureResult adds entries, removeToken removes
     * them, and findReusable and parseParts look them up. Insertion order is kept, so clearAll
     * removes tokens oldest first.
     */
    public final LinkedHashMap<String, CaptureRegion> entries;
    /**
     * removeToken drops a token from this set, and removeDrawListener only reports success once
     * the token is absent.
     */
    public final LinkedHashSet<String> activeTokens;

    /**
     * finishRequest clears this, but only for requests without a session.
     */
    public boolean busy;
    public Object handoffPixels;
    /**
     * While true, canReuse only passes sessions whose cancelled flag is set. clearAll resets it to
     * false.
     */
    public boolean cleared;
    /**
     * Only close sets this, and it only ever sets it to true. After that, canReuse fails every
     * request.
     */
    public boolean closed;
    /**
     * clearAll bumps this, and canReuse rejects any session whose epoch differs from it.
     */
    public long epoch;
    /**
     * clearAll and hideViews bump this. A request without a session is only accepted while it
     * still matches.
     */
    public long generation;
    /**
     * Keyed by session.name. finishRequest only removes an entry if it still maps to the finishing
     * session.
     */
    public final LinkedHashMap<String, CaptureSession> pendingByView;
    public ProbeAction drawListener;
    /**
     * Holds the token and a list of (view, original visibility) pairs recorded by hideViews.
     * restoreViews replays the list and then nulls this field.
     */
    public Pair hiddenViews;
    /**
     * The one overlay currently shown. showOverlay sets it and removeOverlay nulls it. Its token
     * and entry flag decide whether dismissOverlay acts.
     */
    public CopyRequest overlay;
    /**
     * performCapture compares each new request against this single cache. releasePart keeps any
     * bitmap that is still listed in its parts.
     */
    public ViewCache lastCapture;
    public Window window;
    /**
     * close runs this once and then nulls it.
     */
    public CleanupAction task;

    /**
     * Builds its own main-looper Handler and a single-thread executor; close is what shuts that
     * executor down.
     */
    public SnapshotManager(File directory) {
        cacheDir = directory;
        mainHandler = new Handler(Looper.getMainLooper());
        ioExecutor = Executors.newSingleThreadExecutor();
        entries = new LinkedHashMap<>();
        activeTokens = new LinkedHashSet<>();
        pendingByView = new LinkedHashMap<>();
    }

    /**
     * Stores the region under a fresh token, then reports each part scaled by scale. anchorBounds
     * is relative to the part's own top-left, e.g. anchor.left 120, part left 100 and scale 0.5
     * give x = 10.
     */
    public static final void sendCaptureResult(
            SnapshotManager manager,
            int decorWidth,
            int decorHeight,
            ArrayList location,
            int viewWidth,
            int viewHeight,
            TokenCheckAction callback,
            double scale,
            Map bounds,
            ArrayList parts,
            boolean reused
    ) {
        // JSONObject.put with a double throws JSONException for NaN or infinity. A scale made
        // infinite by a zero view width therefore escapes here as that checked exception, rethrown
        // by sneakyThrow after the region was already stored.
        try {
            // The token is random and does not depend on the captured content.
            String token = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(token, "toString(...)");
            // Stored before the callback runs, so findReusable and parseParts can already resolve
            // the token the callback hands out.
            manager.entries.put(token, new CaptureRegion(decorWidth, decorHeight, location, viewWidth, viewHeight, parts));

            // performCapture passes reused as true on its cache path, so the receiver can tell
            // those parts came from lastCapture.
            JSONObject result = new JSONObject()
                    .put("token", token).put("reused", reused);

            Iterable<CapturePart> partIterable = parts;
            ArrayList partJsons = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));

            Iterator it = partIterable.iterator();
            while (it.hasNext()) {
                CapturePart part = (CapturePart) it.next();
                JSONObject partJson = new JSONObject()
                        .put("ids", new JSONArray(CollectionsKt.listOf(part.id)))
                        .put("url", Uri.fromFile(part.file).toString());
                // getValue throws NoSuchElementException when bounds has no entry for a part's id.
                // The token stays stored in that case, but it is never reported.
                RectF anchor = (RectF) MapsKt.getValue(bounds, part.id);
                // x, y, width and height are the part's frame scaled to the target width. For
                // example, frame left 100 at scale 0.5 gives x = 50.
                partJsons.add(partJson
                        .put(
                                "anchorBounds", new JSONObject()
                                        .put("x", (anchor.left - part.frame.left) * scale)
                                        .put("y", (anchor.top - part.frame.top) * scale)
                                        .put("width", anchor.width() * scale)
                                        .put("height", anchor.height() * scale)
                        )
                        .put("x", part.frame.left * scale)
                        .put("y", part.frame.top * scale)
                        .put("width", part.frame.width() * scale)
                        .put("height", part.frame.height() * scale)
                );
            }

            // put returns the same object, so result and resultWithParts are one instance.
            JSONObject resultWithParts = result.put("parts", new JSONArray(partJsons));
            Intrinsics.checkNotNullExpressionValue(resultWithParts, "put(...)");
            // The callback runs synchronously on the calling thread and receives the finished
            // JSON.
            callback.invoke(resultWithParts);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws IllegalStateException when called off the main looper.
     */
    public static void checkMainThread() {
        // Loopers are compared by identity, so a background thread that has its own looper also
        // fails the check.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Returns [x, y] in window coordinates as a list, so findReusable can compare it with equals.
     */
    public static ArrayList getWindowLocation(View view) {
        // getLocationInWindow fills index 0 with x and index 1 with y.
        int[] position = new int[2];
        view.getLocationInWindow(position);
        ArrayList location = new ArrayList(2);

        // Boxed Integers make list equality compare values, so two calls at the same position give
        // equal lists.
        for (int i = 0; i < 2; i++) {
            location.add(Integer.valueOf(position[i]));
        }
        return location;
    }

    /**
     * Each call is one attempt at a request. attempt, done and listenerRef are shared holders that
     * every attempt of the request mutates, while requestGeneration and revision are fixed when
     * the request starts.
     */
    public static final void startCapture(
            Ref.IntRef attempt,
            CaptureSession session,
            View view,
            SnapshotManager manager,
            Ref.BooleanRef done,
            long requestGeneration,
            LazyValueSupplier boundsSupplier,
            Window window,
            double targetWidth,
            Function0 viewsSupplier,
            long revision,
            ResultHandler resultHandler,
            Ref.ObjectRef listenerRef
    ) {
        // The attempt counter is bumped before the check is built, and the check receives the new
        // number.
        int attemptNumber = attempt.element + 1;
        attempt.element = attemptNumber;
        // The same matchCheck goes to DrawScheduler as the current check and is also the first
        // thing performCapture evaluates.
        CaptureMatchCheck matchCheck = new CaptureMatchCheck(attemptNumber, attempt, manager, done, session, requestGeneration);

        // Only a WebView with a session goes through DrawScheduler. Everything else captures at
        // once.
        if (session != null && (view instanceof WebView)) {
            // Nothing is captured on this call. Every argument performCapture would need is handed
            // to CaptureFinishAction instead.
            DrawScheduler.draw((WebView) view, matchCheck, new CaptureFinishAction(matchCheck, boundsSupplier, manager, window, view, targetWidth, viewsSupplier, revision, done, session, resultHandler, attemptNumber, attempt, listenerRef));
            return;
        }

        // Plain views, and WebViews without a session, are captured synchronously within this
        // call.
        performCapture(matchCheck, boundsSupplier, manager, window, view, targetWidth, viewsSupplier, revision, done, session, resultHandler, attemptNumber, attempt, listenerRef);
    }

    /**
     * Builds window rects for every bounds entry and reuses the last capture if nothing but its
     * position changed. Otherwise it draws the views or copies the window into one bitmap. Every
     * failure path reports an empty JSONObject.
     */
    public static final void performCapture(
            CaptureMatchCheck matchCheck,
            LazyValueSupplier boundsSupplier,
            SnapshotManager manager,
            Window window,
            View view,
            double targetWidth,
            Function0 viewsSupplier,
            long revision,
            Ref.BooleanRef done,
            CaptureSession session,
            ResultHandler resultHandler,
            int attemptNumber,
            Ref.IntRef attempt,
            Ref.ObjectRef listenerRef
    ) {
        Map bounds;

        // When the check yields false, the method returns without calling done or callback.
        if ((Boolean) matchCheck.invoke()) {
            // Only RuntimeException is caught here, so an Error thrown by the supplier still
            // propagates.
            try {
                // A throwing or empty bounds supplier ends the request through finishRequest with
                // an empty result.
                bounds = (Map) boundsSupplier.invoke();
            } catch (RuntimeException e) {
                failWithEmpty(done, session, manager, resultHandler);
                return;
            }

            if (bounds.isEmpty()) {
                failWithEmpty(done, session, manager, resultHandler);
                return;
            }

            Map views = null;

            // A null viewsSupplier selects the PixelCopy path below. A supplied map selects
            // drawing each view onto a Canvas.
            if (viewsSupplier != null) {
                views = (Map) viewsSupplier.invoke();
            }

            // Created once per attempt. It is invoked just before reused parts are reported, and
            // is otherwise handed to CaptureStartAction.
            LazyValueSupplier onReuse = new LazyValueSupplier(3, session, manager);
            // From here on every outcome, empty or not, goes to this callback rather than to
            // failWithEmpty.
            TokenCheckAction callback = new TokenCheckAction(attemptNumber, attempt, session, manager, done, listenerRef, resultHandler);

            // PixelCopy needs API 26, so older devices get an empty result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                callback.invoke(new JSONObject());
                return;
            }

            // The decor size clamps the copy margin and is stored in the region, where
            // findReusable compares it later.
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
            // This offset turns view-local bounds into window coordinates and is stored as the
            // region's origin.
            ArrayList windowLocation = getWindowLocation(view);
            // For example, targetWidth 540 on a 1080 px wide view gives a scale of 0.5. A view
            // width of 0 makes this infinite.
            double scale = targetWidth / view.getWidth();
            // These sizes are read now, so the region records the geometry as it was at capture
            // time.
            int decorWidth = decorView.getWidth();
            int decorHeight = decorView.getHeight();
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            // A LinkedHashMap keeps the key order of bounds, which matters because the reuse check
            // compares key lists in order.
            LinkedHashMap windowRects = new LinkedHashMap(MapsKt.mapCapacity(bounds.size()));

            // Drawn views get exact bounds; window copies get a 12px margin clamped to the window
            for (Map.Entry entry : (Set<Map.Entry>) bounds.entrySet()) {
                Object key = entry.getKey();
                RectF bound = (RectF) entry.getValue();
                // In the copy branch, with location (0, 200) and bound (10, 5, 110, 55), the rect
                // becomes (0, 193, 122, 267). Its left of -2 is clamped to 0, and right and bottom
                // are capped by the decor size. The drawn branch only rounds outward, e.g. left
                // 10.4 becomes 10 and right 110.2 becomes 111.
                windowRects.put(
                        key,
                        views != null
                                ? new Rect(
                                (int) Math.floor((double) bound.left + ((Number) windowLocation.get(0)).intValue()),
                                (int) Math.floor((double) bound.top + ((Number) windowLocation.get(1)).intValue()),
                                (int) Math.ceil((double) bound.right + ((Number) windowLocation.get(0)).intValue()),
                                (int) Math.ceil((double) bound.bottom + ((Number) windowLocation.get(1)).intValue())
                        )
                                : new Rect(
                                Math.max((int) Math.floor(((Number) windowLocation.get(0)).floatValue() + bound.left - 12.0), 0),
                                Math.max((int) Math.floor(((Number) windowLocation.get(1)).floatValue() + bound.top - 12.0), 0),
                                Math.min((int) Math.ceil(((Number) windowLocation.get(0)).floatValue() + bound.right + 12.0), decorWidth),
                                Math.min((int) Math.ceil(((Number) windowLocation.get(1)).floatValue() + bound.bottom + 12.0), decorHeight)
                        )
                );
            }

            // The Configuration is copied, so a later configuration change makes the states
            // compare unequal and blocks reuse.
            LinkedHashMap viewStates = null;

            if (views != null) {
                LinkedHashMap states = new LinkedHashMap(MapsKt.mapCapacity(views.size()));

                for (Map.Entry entry : (Set<Map.Entry>) views.entrySet()) {
                    Object key = entry.getKey();
                    View child = (View) entry.getValue();
                    // Width, height, layout direction, alpha and configuration are the values
                    // viewCache.states is compared on. A change in any of them rules out reuse.
                    states.put(key, new ViewState(child.getWidth(), child.getHeight(), child.getLayoutDirection(), child.getAlpha(), new Configuration(child.getResources().getConfiguration())));
                }

                viewStates = states;
            }

            ViewCache viewCache = manager.lastCapture;
            boolean offsetsMatch = false;

            // The cached capture is reusable only if every part moved by the same offset
            if (viewCache != null) {
                // toMutableList keeps iteration order, so the same keys in a different order
                // compare unequal.
                List cachedKeys = CollectionsKt.toMutableList(viewCache.views.keySet());
                Set viewKeys;
                List currentKeys;

                // Without views, currentKeys stays null and the equals check fails, so the
                // PixelCopy path never reuses a capture.
                if (views != null && (viewKeys = views.keySet()) != null) {
                    currentKeys = CollectionsKt.toMutableList(viewKeys);
                } else {
                    currentKeys = null;
                }

                // Reuse is only considered when the view keys agree and the cached part count
                // equals the bounds count.
                if (cachedKeys.equals(currentKeys) && viewCache.parts.size() == bounds.size()) {
                    LinkedHashMap cachedRects = viewCache.regions;

                    // An empty cached map skips the offset check and leaves offsetsMatch false.
                    if (!cachedRects.isEmpty() && CollectionsKt.toMutableList(cachedRects.keySet()).equals(CollectionsKt.toMutableList(windowRects.keySet()))) {
                        Iterable keyIterable = cachedRects.keySet();
                        Intrinsics.checkNotNullParameter(keyIterable, "<this>");
                        Object first;

                        // keySet of a LinkedHashMap is a Set, not a List, so the iterator branch
                        // is the one that runs here.
                        if (keyIterable instanceof List) {
                            List keyList = (List) keyIterable;
                            if (keyList.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            first = keyList.get(0);
                        } else {
                            Iterator keyIterator = keyIterable.iterator();
                            if (!keyIterator.hasNext()) {
                                throw new NoSuchElementException("Collection is empty.");
                            }
                            first = keyIterator.next();
                        }

                        // Keys are cast to String here, so a map keyed by another type would throw
                        // ClassCastException.
                        String firstKey = (String) first;
                        // The offset is taken from the first cached key. Every other rect must
                        // then move by exactly this amount on all four edges. Long arithmetic
                        // keeps the subtraction from overflowing.
                        long offsetX = (long) ((Rect) MapsKt.getValue(windowRects, firstKey)).left - ((Rect) MapsKt.getValue(cachedRects, firstKey)).left;
                        long offsetY = (long) ((Rect) MapsKt.getValue(windowRects, firstKey)).top - ((Rect) MapsKt.getValue(cachedRects, firstKey)).top;
                        offsetsMatch = true;

                        for (Map.Entry entry : (Set<Map.Entry>) cachedRects.entrySet()) {
                            String key = (String) entry.getKey();
                            Rect cached = (Rect) entry.getValue();
                            Rect current = (Rect) MapsKt.getValue(windowRects, key);

                            // Checking right and bottom as well rejects a rect that changed size
                            // even though its top-left moved by the offset.
                            if ((long) current.left - cached.left != offsetX || (long) current.right - cached.right != offsetX
                                    || (long) current.top - cached.top != offsetY || (long) current.bottom - cached.bottom != offsetY) {
                                offsetsMatch = false;
                                break;
                            }
                        }
                    }
                }
            }

            // Full reuse also needs the same revision, the same views and view states, the same
            // window instance, view keys equal to bounds keys, and a uniform offset.
            if (views != null && viewCache != null && viewCache.revision == revision && viewCache.views.equals(views) && viewCache.window.get() == window && viewCache.states.equals(viewStates) && Intrinsics.areEqual(views.keySet(), bounds.keySet()) && offsetsMatch) {
                ArrayList cachedParts = viewCache.parts;
                Collection values = views.values();
                // An empty views map leaves this false, so the empty case is never treated as a
                // pending layout.
                boolean layoutRequested = false;

                // Any view with a pending layout may draw differently, so its cached pixels are
                // not reused.
                if (values == null || !values.isEmpty()) {
                    Iterator it = values.iterator();

                    while (it.hasNext()) {
                        if (((View) it.next()).isLayoutRequested()) {
                            layoutRequested = true;
                            break;
                        }
                    }
                }

                if (!layoutRequested) {
                    boolean partsValid = true;

                    for (Object item : cachedParts) {
                        CapturePart part = (CapturePart) item;
                        File file = part.file;
                        RectF cachedBounds = part.frame;

                        // A part whose cached file no longer exists forces a fresh capture.
                        if (!file.isFile()) {
                            partsValid = false;
                            break;
                        }

                        // get is used instead of getValue, so an id that has left bounds fails the
                        // check rather than throwing.
                        RectF current = (RectF) bounds.get(part.id);

                        // Each cached file must still exist, and each part's size must match its
                        // current bounds exactly. Only its position may differ.
                        if (current == null || current.width() != cachedBounds.width() || current.height() != cachedBounds.height()) {
                            partsValid = false;
                            break;
                        }
                    }

                    if (partsValid) {
                        // onReuse runs before the result is built and sent.
                        onReuse.invoke();
                        ArrayList reusedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(cachedParts, 10));

                        for (Object item : cachedParts) {
                            CapturePart part = (CapturePart) item;
                            RectF current = (RectF) MapsKt.getValue(bounds, part.id);
                            // The bounds are copied, so the reused part does not share the RectF
                            // held in bounds.
                            RectF copy = new RectF(current);
                            String id = part.id;
                            Bitmap bitmap = part.bitmap;
                            File file = part.file;
                            Intrinsics.checkNotNullParameter(id, "id");
                            // The new part holds the same bitmap instance as the cached one, so
                            // lastCapture and the new region now share it. releasePart detects
                            // this by identity and keeps the bitmap.
                            reusedParts.add(new CapturePart(id, copy, bitmap, file));
                        }

                        // Reused parts keep their cached bitmap and file. Only their bounds come
                        // from the current layout.
                        sendCaptureResult(manager, decorWidth, decorHeight, windowLocation, viewWidth, viewHeight, callback, scale, bounds, reusedParts, true);
                        return;
                    }
                }
            }

            // A single empty window rect, such as one clamped fully outside the window, turns the
            // whole request into an empty result.
            if (!windowRects.isEmpty()) {
                // The scan stops at the first empty rect and reports an empty result.
                Iterator it = windowRects.entrySet().iterator();

                while (it.hasNext()) {
                    if (((Rect) ((Map.Entry) it.next()).getValue()).isEmpty()) {
                        callback.invoke(new JSONObject());
                        return;
                    }
                }
            }

            // Rect.union ignores empty rects and takes the first non-empty one as is, so starting
            // from an empty Rect is fine.
            Rect union = new Rect();
            Iterator unionIterator = windowRects.values().iterator();

            while (unionIterator.hasNext()) {
                union.union((Rect) unionIterator.next());
            }

            // Both the combined bitmap and the sum of all parts are limited to 8,000,000 pixels
            if ((long) union.width() * union.height() <= 8000000L) {
                Iterator areaIterator = windowRects.values().iterator();
                long totalArea = 0L;

                while (areaIterator.hasNext()) {
                    Rect rect = (Rect) areaIterator.next();
                    totalArea = (long) rect.width() * rect.height() + totalArea;
                }

                // Overlapping rects are counted once per rect here. The sum can exceed the union
                // area, e.g. two identical 2000x3000 rects total 12,000,000.
                if (totalArea <= 8000000L) {
                    Bitmap bitmap;

                    try {
                        // At four bytes per ARGB_8888 pixel, the cap keeps the bitmap at no more
                        // than 32,000,000 bytes.
                        bitmap = Bitmap.createBitmap(union.width(), union.height(), Bitmap.Config.ARGB_8888);
                    } catch (RuntimeException | OutOfMemoryError e) {
                        callback.invoke(new JSONObject());
                        return;
                    }

                    Intrinsics.checkNotNull(bitmap);

                    try {
                        // Both paths below hand their outcome to this action: the copy path
                        // through PixelCopyCallback, and the draw path by calling it directly.
                        CaptureStartAction captureStartAction = new CaptureStartAction(matchCheck, bitmap, callback, onReuse, manager, windowRects, union, windowLocation, decorView, decorWidth, decorHeight, view, viewWidth, viewHeight, views, revision, window, viewStates, scale, bounds);

                        if (views == null) {
                            // Without views, the union region of the window is copied on the main
                            // handler, and the result arrives later through PixelCopyCallback.
                            PixelCopy.request(window, union, bitmap, new PixelCopyCallback(captureStartAction), manager.mainHandler);
                            return;
                        }

                        // Every view must have bounds and the reverse, because each view is drawn
                        // at its own window rect.
                        if (!Intrinsics.areEqual(views.keySet(), bounds.keySet())) {
                            // This throw happens inside the try, so a mismatch also recycles the
                            // bitmap and reports an empty result.
                            throw new IllegalStateException("Check failed.");
                        }

                        // The canvas origin is the union's top-left corner, which is why each
                        // child is translated by its rect minus the union.
                        Canvas canvas = new Canvas(bitmap);

                        for (Map.Entry entry : (Set<Map.Entry>) views.entrySet()) {
                            String key = (String) entry.getKey();
                            View child = (View) entry.getValue();
                            Rect rect = (Rect) MapsKt.getValue(windowRects, key);
                            // Each child is drawn with its own save and restore, so one child's
                            // translation and clip never carry over to the next.
                            int saveCount = canvas.save();
                            // The position is relative to the union's origin, e.g. union.left 93
                            // and rect.left 150 draw the child at x = 57.
                            canvas.translate(rect.left - union.left, rect.top - union.top);
                            // Clipping to the child's own size keeps its drawing inside its area,
                            // even if the bounds rect is larger.
                            canvas.clipRect(0, 0, child.getWidth(), child.getHeight());
                            // Only the child and its descendants are rendered, so siblings or
                            // views drawn above it do not appear in the bitmap.
                            child.draw(canvas);
                            canvas.restoreToCount(saveCount);
                        }

                        // 0 is the value of PixelCopy.SUCCESS, so drawn captures continue the same
                        // way a successful copy would.
                        captureStartAction.invoke(PixelCopy.SUCCESS);
                        return;
                    } catch (RuntimeException e) {
                        // On failure the bitmap is recycled here, because no part owns it yet.
                        bitmap.recycle();
                        callback.invoke(new JSONObject());
                        return;
                    }
                }
            }

            // Reached when either area limit is exceeded.
            callback.invoke(new JSONObject());
        }
    }

    /**
     * True only while the manager is open and done is unset. Sessions must match the current
     * epoch. Retained sessions pass even after clearing. Otherwise cleared must be false, and a
     * sessionless request must match the current generation.
     */
    public static final boolean canReuse(
            SnapshotManager manager,
            Ref.BooleanRef done,
            CaptureSession session,
            long requestGeneration
    ) {
        // done being set means this request has already been finished by finishRequest or
        // removeDrawListener.
        if (manager.closed || done.element) {
            return false;
        }

        // For example, a sessionless request started at generation 4 fails once hideViews or
        // clearAll has raised generation to 5. A session from epoch 2 fails after clearAll has
        // moved epoch to 3, even if cancelled is set.
        return (session == null || session.epoch == manager.epoch)
                && ((session != null && session.cancelled) || (!manager.cleared && (session != null || manager.generation == requestGeneration)));
    }

    /**
     * The empty JSONObject has no token, so finishRequest also nulls the session's token and drops
     * the session from pendingByView.
     */
    public static final void failWithEmpty(Ref.BooleanRef done, CaptureSession session, SnapshotManager manager, Function1 callback) {
        finishRequest(done, session, manager, callback, new JSONObject());
    }

    /**
     * Completes a request at most once. done.j guards against repeated calls.
     */
    public static final void finishRequest(
            Ref.BooleanRef done,
            CaptureSession session,
            SnapshotManager manager,
            Function1 callback,
            JSONObject result
    ) {
        if (done.element) return;

        // done is set before any other step, so anything triggered below, such as the failure
        // action run by cancelPending or the callback itself, cannot complete this request again.
        done.element = true;

        // busy is only released for sessionless requests.
        if (session == null) {
            manager.busy = false;
        }

        if (session != null) {
            // Clearing listener means clearAll and discardEntries no longer run this session's
            // deferred action.
            session.pendingSnapshot = null;
        }

        if (session != null) {
            session.listener = null;
        }

        if (session != null) {
            String key = session.name;
            // A result of {"token": "abc"} stores abc. A result without a token stores null.
            String token = result.optString("token");
            Intrinsics.checkNotNull(token);
            // optString yields "" when "token" is missing. An empty token is stored as null.
            if (token.length() <= 0) {
                token = null;
            }
            session.token = token;

            // A session that produced no token is dropped from pendingByView, but only if that key
            // still points to this same session.
            if (!result.has("token") && manager.pendingByView.get(key) == session) {
                manager.pendingByView.remove(key);
            }

            // Any remaining failure action runs here, whether or not the result has a token.
            manager.cancelPending(session);
        }

        // The callback runs last, after all manager and session state has been settled.
        callback.invoke(result);
    }

    /**
     * Runs once per done flag. It removes the draw listener, optionally dismisses this request's
     * overlay, and reports whether the token is no longer active and the overlay is gone or was
     * dismissed.
     */
    public static final void removeDrawListener(
            Ref.BooleanRef done,
            ViewTreeObserver viewTreeObserver,
            Ref.ObjectRef listenerRef,
            SnapshotManager manager,
            CopyRequest copyRequest,
            String token,
            WebImageCallback callback,
            boolean dismiss
    ) {
        boolean succeeded;

        if (!done.element) {
            done.element = true;

            // A dead ViewTreeObserver throws when a listener is removed, so removal is skipped for
            // it.
            if (viewTreeObserver.isAlive()) {
                Object listener = listenerRef.element;

                // Reaching this point without a stored listener ends in a throw.
                if (listener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }

                // The stored listener must be an OnDrawListener, or this cast throws.
                viewTreeObserver.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
            }

            // dismissOverlay called with true only removes an overlay whose entry flag is also
            // true.
            if (dismiss && manager.overlay == copyRequest) {
                manager.dismissOverlay(token, true);
            }

            // Success requires the token to be inactive and the overlay either dismissed or no
            // longer this request.
            if (!manager.activeTokens.contains(token) && (dismiss || manager.overlay != copyRequest)) {
                succeeded = true;
            } else {
                succeeded = false;
            }

            callback.invoke(succeeded);
        }
    }

    /**
     * Returns the region only if decor size, view location and view size all match the values
     * captured under this token exactly.
     */
    public final CaptureRegion findReusable(String token, Window window, View view) {
        CaptureRegion captureRegion = this.entries.get(token);
        // A token that was never stored, or has since been removed, gives null.
        if (captureRegion == null) return null;

        // Every check is exact integer equality. A one-pixel change in decor or view size, or any
        // move of the view within the window, makes the token unusable.
        if (window.getDecorView().getWidth() == captureRegion.width
                && window.getDecorView().getHeight() == captureRegion.height
                && getWindowLocation(view).equals(captureRegion.origin)
                && view.getWidth() == captureRegion.referenceWidth
                && view.getHeight() == captureRegion.referenceHeight) {
            return captureRegion;
        }

        return null;
    }

    @Override
    public final void close() {
        checkMainThread();
        // closed is set first, so canReuse rejects any request still in flight while the task and
        // entries are torn down.
        this.closed = true;

        if (this.task != null) {
            // task runs before clearAll, while the entries and sessions are still present.
            this.task.invoke();
        }

        this.task = null;
        // clearAll runs every deferred action and frees every region and the last capture before
        // the executor is shut down.
        clearAll();
        // Shutdown does not cancel work already queued on the executor.
        this.ioExecutor.shutdown();
    }

    /**
     * With a key, handles only that view's session. Without one, handles all sessions. When
     * abortedImmediately is set, an incomplete session stays registered and only gets a lastUpdate
     * timestamp.
     */
    public final void discardEntries(String key, boolean abortedImmediately) {
        LinkedHashMap<String, CaptureSession> sessions = this.pendingByView;
        Iterable iterable;

        if (key != null) {
            CaptureSession session = sessions.get(key);
            iterable = session != null ? CollectionsKt.listOf(session) : CollectionsKt.emptyList();
        } else {
            // All sessions are copied to a list first, because the loop below removes entries from
            // pendingByView while iterating.
            Collection values = sessions.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            iterable = CollectionsKt.toMutableList(values);
        }

        Iterator it = iterable.iterator();

        while (it.hasNext()) {
            CaptureSession session = (CaptureSession) it.next();

            // With abortedImmediately set, only finished sessions are removed. An unfinished one
            // just has its lastUpdate refreshed.
            if (!abortedImmediately || session.finished) {
                sessions.remove(session.name);

                // A cancelled session's deferred action is not run on removal.
                if (!session.cancelled) {
                    DeferredAction deferredAction = session.listener;

                    if (deferredAction != null) {
                        // The deferred action runs after its session has left pendingByView.
                        deferredAction.invoke();
                    }
                }
            } else {
                // uptimeMillis stops during deep sleep, so this timestamp is only meaningful
                // against other readings of the same clock.
                session.lastUpdate = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * Returns ids mapped to bounds in the reference view's pixels, or null for any malformed part.
     * The id set must equal the part ids of the region stored under the message's token.
     */
    public final LinkedHashMap parseParts(JSONObject message, WebView reference) {
        Intrinsics.checkNotNullParameter(reference, "reference");
        JSONArray parts = message.optJSONArray("parts");
        double viewportWidth = message.optDouble("viewportWidth");

        // abs(v) <= Double.MAX_VALUE is false for NaN and infinities, so a missing or non-finite
        // viewportWidth is rejected.
        if (parts == null || !(Math.abs(viewportWidth) <= Double.MAX_VALUE) || viewportWidth <= 0.0 || reference.getWidth() <= 0 || parts.length() == 0) {
            return null;
        }

        // For example, a 1080 px wide WebView with a viewportWidth of 360 gives a scale of 3.
        double scale = reference.getWidth() / viewportWidth;
        LinkedHashMap result = new LinkedHashMap();
        int length = parts.length();

        for (int i = 0; i < length; i++) {
            // A single element that is not an object rejects the whole message.
            JSONObject part = parts.optJSONObject(i);
            if (part == null) return null;

            double x = part.optDouble("x");
            double y = part.optDouble("y");
            double width = part.optDouble("width");
            double height = part.optDouble("height");
            Double[] values = {x, y, width, height};

            List valueList = ArraysKt.asList(values);
            if (!valueList.isEmpty()) {
                Iterator it = valueList.iterator();
                while (it.hasNext()) {
                    // A missing coordinate reads as NaN and rejects the message here.
                    if (!(Math.abs(((Number) it.next()).doubleValue()) <= Double.MAX_VALUE)) return null;
                }
            }

            // Zero or negative sizes are rejected before scaling.
            if (width <= 0.0 || height <= 0.0) return null;

            // For example, x 10, y 20, width 100 and height 50 at scale 3 give the frame (30, 60,
            // 330, 210).
            RectF frame = new RectF((float) (x * scale), (float) (y * scale), (float) ((x + width) * scale), (float) ((y + height) * scale));
            if (!RectChecks.isValid(frame)) return null;

            JSONArray ids = part.optJSONArray("ids");
            // A part without ids rejects the message, even when its rect is valid.
            if (ids == null || ids.length() == 0) return null;

            int idCount = ids.length();
            for (int j = 0; j < idCount; j++) {
                Object value = ids.opt(j);
                // Ids that are not strings, such as numbers, are rejected rather than converted.
                String id = value instanceof String ? (String) value : null;

                // A duplicate id anywhere in the message rejects the whole message.
                if (id == null || id.length() == 0 || result.containsKey(id)) return null;

                // All ids of one part share the same RectF instance.
                result.put(id, frame);
            }
        }

        if (result.isEmpty()) return null;

        Set resultIds = result.keySet();
        String token = message.optString("token");
        Intrinsics.checkNotNullExpressionValue(token, "optString(...)");
        CaptureRegion captureRegion = this.entries.get(token);
        // With no region stored under the token, expectedIds stays empty, and the non-empty result
        // cannot match it.
        Set expectedIds = SetsKt.emptySet();

        if (captureRegion != null) {
            Iterable<CapturePart> iterable = captureRegion.parts;
            ArrayList partIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(captureRegion.parts, 10));
            Iterator it = iterable.iterator();

            while (it.hasNext()) {
                partIds.add(((CapturePart) it.next()).id);
            }

            expectedIds = CollectionsKt.toMutableSet(partIds);
        }

        // Set equality ignores order, so ids may come in any order, but every expected id must be
        // present and no other id may appear.
        if (Intrinsics.areEqual(resultIds, expectedIds)) return result;

        return null;
    }

    /**
     * Releases everything tied to the token: hidden views, overlay, sessions carrying it, and
     * finally its region's parts.
     */
    public final void removeToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        this.activeTokens.remove(token);
        checkMainThread();

        Pair hidden = this.hiddenViews;
        if (Intrinsics.areEqual(hidden != null ? (String) hidden.getFirst() : null, token)) {
            // Hidden views are restored only when they were hidden for this token.
            restoreViews();
        }

        CopyRequest copyRequest = this.overlay;
        if (Intrinsics.areEqual(copyRequest != null ? copyRequest.token : null, token)) {
            removeOverlay();
        }

        Collection values = this.pendingByView.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        ArrayList matching = new ArrayList();

        // The sessions are copied before filtering, because discardEntries below changes
        // pendingByView.
        for (Object item : CollectionsKt.toMutableList(values)) {
            if (Intrinsics.areEqual(((CaptureSession) item).token, token)) {
                matching.add(item);
            }
        }

        Iterator it = matching.iterator();

        while (it.hasNext()) {
            // Passing false removes every matching session, finished or not, and runs its deferred
            // action unless the session is cancelled.
            discardEntries(((CaptureSession) it.next()).name, false);
        }

        // The region is removed before its parts are released. Otherwise releasePart would find
        // the bitmaps still referenced by this region and keep them.
        CaptureRegion captureRegion = this.entries.remove(token);
        if (captureRegion != null) {
            Iterator partIt = captureRegion.parts.iterator();
            while (partIt.hasNext()) {
                releasePart((CapturePart) partIt.next());
            }
        }
    }

    // Deletes the part's file and bitmap unless another capture still shares the bitmap
    public final void releasePart(CapturePart capturePart) {
        // Sharing is checked by bitmap identity, not by equality of contents.
        ViewCache viewCache = this.lastCapture;

        if (viewCache != null) {
            ArrayList cachedParts = viewCache.parts;

            if (!cachedParts.isEmpty()) {
                for (Object item : cachedParts) {
                    // Comparison is by reference, so only the very same Bitmap instance counts as
                    // shared.
                    if (((CapturePart) item).bitmap == capturePart.bitmap) {
                        return;
                    }
                }
            }
        }

        Collection<CaptureRegion> regions = this.entries.values();
        if (regions == null || !regions.isEmpty()) {
            // removeToken has already taken the released region out of entries, so only other
            // regions can keep the bitmap alive here.
            for (CaptureRegion region : regions) {
                ArrayList regionParts = region.parts;

                if (regionParts.isEmpty()) {
                    continue;
                }

                for (Object item : regionParts) {
                    if (((CapturePart) item).bitmap == capturePart.bitmap) {
                        return;
                    }
                }
            }
        }

        File file = capturePart.file;
        Bitmap bitmap = capturePart.bitmap;
        // The file is deleted before the bitmap check. A bitmap that was already recycled is left
        // alone.
        file.delete();

        if (bitmap.isRecycled()) return;

        // Recycling frees the pixel memory. Any ImageView still showing this bitmap must already
        // be gone, which removeToken ensures for the overlay.
        bitmap.recycle();
    }

    /**
     * Invalidates everything. It bumps epoch and generation, runs every pending deferred action,
     * restores hidden views, drops all tokens and then the last capture.
     */
    public final void clearAll() {
        checkMainThread();
        // epoch is bumped first, so sessions created earlier already fail canReuse while their
        // deferred actions run below.
        this.epoch++;
        Collection values = this.pendingByView.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");

        // Deferred actions run before pendingByView is cleared.
        for (Object item : CollectionsKt.toMutableList(values)) {
            DeferredAction deferredAction = ((CaptureSession) item).listener;
            if (deferredAction != null) {
                // Each action runs while its session is still in pendingByView. The list copy
                // keeps the iteration intact even if an action changes the map.
                deferredAction.invoke();
            }
        }

        this.pendingByView.clear();
        this.generation++;
        // After clearAll, canReuse no longer rejects requests on account of cleared.
        this.cleared = false;

        ViewCache viewCache = this.lastCapture;
        // lastCapture is nulled before its parts are released, so releasePart no longer counts
        // them as shared.
        this.lastCapture = null;
        restoreViews();

        // The tokens are copied first, because removeToken removes them from entries.
        Iterator it = CollectionsKt.toMutableList(this.entries.keySet()).iterator();
        while (it.hasNext()) {
            // Each removeToken also calls discardEntries, but pendingByView is already empty at
            // this point.
            removeToken((String) it.next());
        }

        if (viewCache != null) {
            Iterator partIt = viewCache.parts.iterator();
            while (partIt.hasNext()) {
                // entries is now empty and lastCapture is null, so every part of the old cache is
                // freed, including bitmaps that were shared earlier.
                releasePart((CapturePart) partIt.next());
            }
        }
    }

    /**
     * Shows the token's cached parts as ImageViews in the decor view's overlay. Returns false if
     * the region is stale, any part's size differs from bounds, or the decor view is not a
     * ViewGroup.
     */
    public final boolean showOverlay(
            String token,
            Window window,
            WebView reference,
            LinkedHashMap bounds,
            boolean dismissOnDraw
    ) {
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(reference, "reference");
        checkMainThread();
        // findReusable compares the decor size, the reference location and the reference size with
        // the stored values.
        CaptureRegion captureRegion = findReusable(token, window, reference);
        if (captureRegion == null) {
            return false;
        }

        ArrayList parts = captureRegion.parts;

        // With null bounds, no size check runs and parts are placed at their cached positions.
        if (bounds != null && !parts.isEmpty()) {
            for (Object item : parts) {
                CapturePart capturePart = (CapturePart) item;
                String id = capturePart.id;
                RectF cached = capturePart.frame;
                RectF current = (RectF) bounds.get(id);

                // A size difference of up to 0.1 px per dimension still counts as a match.
                if (current == null || !RectChecks.isValid(current)
                        || Math.abs(current.width() - cached.width()) > 0.1f
                        || Math.abs(current.height() - cached.height()) > 0.1f) {
                    // For example, a cached width of 100 passes with a current width of 100.05 and
                    // fails with 100.2.
                    return false;
                }
            }
        }

        // Any earlier overlay is removed before the new one is added, so at most one overlay is
        // shown.
        removeOverlay();
        View decorView = window.getDecorView();
        ViewGroup group = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;

        if (group == null) {
            // The previous overlay has already been removed at this point, even though false is
            // returned.
            return false;
        }

        ArrayList groupLocation = getWindowLocation(group);
        ArrayList referenceLocation = getWindowLocation(reference);
        ArrayList imageViews = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));

        for (Object item : parts) {
            CapturePart capturePart = (CapturePart) item;
            RectF cached = capturePart.frame;
            String id = capturePart.id;
            // A copy is used, so offsetting the target never moves the cached frame.
            RectF target = new RectF(cached);

            if (bounds != null) {
                RectF current = (RectF) bounds.get(id);
                if (current != null) {
                    RectF original = capturePart.frame;
                    // Only the position moves to the current bounds. The size stays the cached
                    // one.
                    target.offset(current.left - original.left, current.top - original.top);
                }
            }

            // Overlay coordinates are relative to the decor view, e.g. reference at (0, 210) and
            // group at (0, 0) shift the part down by 210.
            target.offset(((Number) referenceLocation.get(0)).intValue() - ((Number) groupLocation.get(0)).intValue(), ((Number) referenceLocation.get(1)).intValue() - ((Number) groupLocation.get(1)).intValue());
            Context context = reference.getContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(capturePart.bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(false);
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO.
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Overlay children are not laid out by a parent, so each one is laid out by hand.
            imageView.layout((int) Math.floor(target.left), (int) Math.floor(target.top), (int) Math.ceil(target.right), (int) Math.ceil(target.bottom));
            // Views added to a ViewGroupOverlay are drawn above the group's content.
            group.getOverlay().add(imageView);
            imageViews.add(imageView);
        }

        // The request is stored before the dismissal is posted, so dismissOverlay can match it by
        // token and flag.
        CopyRequest copyRequest = this.overlay = new CopyRequest(token, dismissOnDraw, group, imageViews);

        Runnable dismissTask = () -> dismissOverlay(token, dismissOnDraw);
        // After 500 ms the overlay is removed only if it still has this token and an entry equal
        // to dismissOnDraw. An overlay for another token is left in place.
        this.mainHandler.postDelayed(dismissTask, 500L);
        return true;
    }

    /**
     * Hides the given views only when the token's region still matches the current geometry.
     */
    public final boolean tryReuse(String token, Window window, View view, List views) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(view, "reference");

        checkMainThread();
        if (findReusable(token, window, view) == null) {
            return false;
        }

        // Recording the views under the token lets restoreViews and isCurrentToken find them
        // later.
        hideViews(token, views);
        return true;
    }

    /**
     * Called by finishRequest to stop a session's timeout and to run its failure handling once.
     */
    public final void cancelPending(CaptureSession captureSession) {
        PendingTimeout pendingTimeout = captureSession.timeout;
        if (pendingTimeout != null) {
            // removeCallbacks drops every pending post of this exact Runnable instance from the
            // main handler.
            this.mainHandler.removeCallbacks(pendingTimeout);
        }

        captureSession.timeout = null;
        CaptureStateAction captureStateAction = captureSession.failure;
        // failure is cleared before it runs, so a re-entrant call finds nothing left to run.
        captureSession.failure = null;
        if (captureStateAction != null) {
            captureStateAction.invoke();
        }
    }

    /**
     * This method does not check the thread itself. Its callers showOverlay, removeToken and
     * dismissOverlay run on the main thread.
     */
    public final void removeOverlay() {
        CopyRequest copyRequest = this.overlay;
        if (copyRequest != null) {
            Iterator it = copyRequest.views.iterator();
            while (it.hasNext()) {
                copyRequest.root.getOverlay().remove((ImageView) it.next());
            }
        }

        this.overlay = null;
    }

    /**
     * Puts back the visibilities recorded by hideViews, then forgets them.
     */
    public final void restoreViews() {
        checkMainThread();

        Pair hidden = this.hiddenViews;
        if (hidden != null) {
            List<Pair> list = (List) hidden.getSecond();
            if (list != null) {
                for (Pair pair : list) {
                    ((View) pair.getFirst()).setVisibility(((Number) pair.getSecond()).intValue());
                }
            }
        }

        // Nulling the field means a second restoreViews call changes nothing.
        this.hiddenViews = null;
    }

    /**
     * Any earlier hide is restored first. The original visibilities are recorded before each view
     * is set to INVISIBLE (4), which keeps its layout space.
     */
    public final void hideViews(String token, List views) {
        checkMainThread();
        restoreViews();
        // Bumping generation makes in-flight sessionless requests fail canReuse.
        this.generation++;
        ArrayList visibilities = new ArrayList(CollectionsKt.collectionSizeOrDefault(views, 10));
        Iterator it = views.iterator();

        while (it.hasNext()) {
            View view = (View) it.next();
            // All visibilities are read before any view is changed, so a view listed twice still
            // records its original visibility both times.
            Integer visibility = Integer.valueOf(view.getVisibility());
            visibilities.add(new Pair(view, visibility));
        }

        Iterator hideIt = visibilities.iterator();
        while (hideIt.hasNext()) {
            ((View) ((Pair) hideIt.next()).getFirst()).setVisibility(View.INVISIBLE);
        }

        // The list is stored with the token, so removeToken and isCurrentToken can tell whose
        // views are hidden.
        this.hiddenViews = new Pair(token, visibilities);
    }

    /**
     * True while hideViews has hidden views for this token and they have not been restored.
     */
    public final boolean isCurrentToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        checkMainThread();

        Pair hidden = this.hiddenViews;
        return Intrinsics.areEqual(hidden != null ? (String) hidden.getFirst() : null, token);
    }

    /**
     * Removes the overlay only when both the token and the dismissOnDraw flag match the current
     * overlay.
     */
    public final void dismissOverlay(String token, boolean dismissOnDraw) {
        checkMainThread();

        CopyRequest copyRequest = this.overlay;
        if (Intrinsics.areEqual(copyRequest != null ? copyRequest.token : null, token)) {
            CopyRequest current = this.overlay;
            // A call whose flag differs from entry leaves the overlay in place. For example, the
            // 500 ms timer posted with false does not remove an overlay whose entry is true.
            if (current != null && current.entry == dismissOnDraw) {
                removeOverlay();
            }
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original throwable, checked or not, propagates.
        // The declared RuntimeException is never returned; it only lets callers write throw.
        throw (T) thrown;
    }
}
