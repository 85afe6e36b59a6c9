/*
 * Couples native views to a page-side runtime injected into the WebView. The constructor loads
 * native-ui-engine.js from assets and wraps it with a start(config) call. It installs that as a
 * document-start script for the allowed origins, runs it on the current page and records the
 * engine weakly per WebView. It also registers window touch callbacks: a snapshot probe on API 26+
 * plus drag, contact and release handling. Page communication goes through evaluate, which is
 * origin-guarded, and sendToWeb, which calls the runtime's receive. The flags closed, suspended,
 * ready, dragging and fallbackMode gate the drag, contact and placement handlers. Construction and
 * hideNativeViews must run on the main thread.
 */
package app.capture;
import app.platform.PluginSupport;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class NativeUiEngine implements java.lang.AutoCloseable {
    public final android.view.Window window;

    public final android.webkit.WebView webView;

    public final app.capture.CaptureMode mode;

    public final Function0 layoutProvider;

    public final Function0 onResume;

    public final Function1 placementListener;

    public final app.capture.EngineType platform;

    /**
     * JSON array text of the allowed origins, embedded in every evaluate guard.
     */
    public final java.lang.String originsJson;

    public final Function0 viewProvider;

    /**
     * "nativeUI" followed by the 32 hex digits of a random UUID with its four hyphens removed; it
     * is also the cache directory name and the first argument of each runtime call.
     */
    public final java.lang.String engineId;

    /**
     * Per-engine snapshot store under cacheDir/native-ui-engine/<engineId>; close and
     * hideNativeViews clear it.
     */
    public final app.capture.SnapshotManager cache;

    public final java.util.LinkedHashMap listeners;

    public final java.util.LinkedHashSet pendingViews;

    public float scale;

    /**
     * Maps each region token to the views recorded for it, keyed by id; tokens are searched in
     * insertion order.
     */
    public final java.util.LinkedHashMap regions;

    public final app.capture.LazyValueSupplier interaction;

    /**
     * Starts as "native" and is set to "none" by hideNativeViews; only "native" lets drag and
     * contact handling run.
     */
    public java.lang.String fallbackMode;

    /**
     * Read by close before fallbackMode when deciding whether views were hidden for "none" mode.
     */
    public volatile java.lang.String activeMode;

    public boolean enabled;

    public boolean visible;

    /**
     * Views that hideNativeViews made INVISIBLE, kept so close can make them visible again.
     */
    public final java.util.LinkedHashSet hiddenViews;

    /**
     * Incremented by close and hideNativeViews.
     */
    public long generation;

    /**
     * Set by coverBeforeScroll once views are covered and required by restoreForContact; cleared
     * by resume, close and hideNativeViews.
     */
    public boolean dragging;

    public boolean pending;

    public org.json.JSONObject lastGesture;

    public java.lang.String lastProjection;

    public boolean suspended;

    /**
     * At most one contact callback waits here; completePending resolves and clears it.
     */
    public Function1 pendingCallback;

    public final androidx.webkit.ScriptHandler scriptHandle;

    public final app.capture.DrawFunction drawAction;

    public java.lang.String lastMessage;

    public java.lang.String lastPlacementId;

    public boolean ready;

    public volatile boolean closed;

    /**
     * Keyed weakly by WebView; each value maps engineId to a WeakReference, so the registry keeps
     * neither the WebView nor the engine alive.
     */
    public static final java.util.WeakHashMap enginesByWebView = new java.util.WeakHashMap();

    /**
     * Optional per-WebView origin set that takes precedence over the origins read from the
     * context.
     */
    public static final java.util.WeakHashMap originsByWebView = new java.util.WeakHashMap();

    public NativeUiEngine(android.view.Window window, android.webkit.WebView webView, java.lang.String projectionSelector, app.capture.ReceiveListeners receiveListeners, Function0 layoutProvider, Function0 onResume, Function1 placementListener, Function0 viewProvider) throws java.io.IOException, java.net.URISyntaxException, org.json.JSONException {
        super();
        this.window = window;
        this.webView = webView;
        this.mode = app.capture.CaptureMode.VIEW;
        this.layoutProvider = layoutProvider;
        this.onResume = onResume;
        this.placementListener = placementListener;
        this.platform = app.capture.EngineType.CAPACITOR;
        java.util.WeakHashMap originsRegistry = app.capture.NativeUiEngine.originsByWebView;
        // When no origin set is registered for this WebView, AllowedOriginsReader reads one from
        // the WebView's context.
        java.util.Set origins = (java.util.Set) originsRegistry.get(webView);
        if (origins == null) {
            java.util.Set defaultOrigins = app.capture.AllowedOriginsReader.DEFAULT_ORIGINS;
            android.content.Context context = webView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            origins = app.capture.AllowedOriginsReader.getAllowedOrigins(context);
        }
        org.json.JSONArray jsonArray = new org.json.JSONArray(origins);
        java.lang.String jsonString = jsonArray.toString();
        Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
        this.originsJson = jsonString;
        this.viewProvider = viewProvider;
        java.lang.String uuidString = java.util.UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuidString, "toString(...)");
        this.engineId = "nativeUI".concat(StringsKt.replace(uuidString, "-", "", false));
        java.io.File cacheDir = new java.io.File(webView.getContext().getCacheDir(), work.StringConcat.concat("native-ui-engine/", this.engineId));
        this.cache = new app.capture.SnapshotManager(cacheDir);
        this.listeners = new java.util.LinkedHashMap();
        this.pendingViews = new java.util.LinkedHashSet();
        this.scale = 1.0f;
        this.regions = new java.util.LinkedHashMap();
        this.fallbackMode = "native";
        this.visible = true;
        this.hiddenViews = new java.util.LinkedHashSet();
        this.drawAction = new app.capture.DrawFunction(3, app.capture.DrawScheduler.INSTANCE, app.capture.DrawScheduler.class, "draw", "draw(Landroid/webkit/WebView;Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function1;)V", 0);
        this.ready = true;
        // Fields are set first, but no WebView or window work happens until the main-thread check
        // passes.
        if (!Intrinsics.areEqual(android.os.Looper.myLooper(), android.os.Looper.getMainLooper())) {
            throw new java.lang.IllegalStateException("Check failed.");
        }
        if (StringsKt.isBlank(projectionSelector)) {
            throw new java.lang.IllegalArgumentException("Failed requirement.");
        }
        app.capture.ProjectionSet projectionSet = receiveListeners.projection;
        // Config passed to the runtime's start: engine id, selector, a 50 ms capture delay, the
        // receive-listener lists and "native" as the failed fallback.
        org.json.JSONObject config = new org.json.JSONObject().put("runtime", "capacitor").put("id", this.engineId)
                .put("plugin", "AdMob").put("projectionSelector", projectionSelector).put("captureDelayMs", 50)
                .put("receiveListeners", new org.json.JSONObject()
                        .put("update", new org.json.JSONArray(receiveListeners.updateListener))
                        .put("projection", new org.json.JSONObject()
                                .put("native", new org.json.JSONArray(projectionSet.nativeItems))
                                .put("web", new org.json.JSONArray(projectionSet.webItems))
                                .put("none", new org.json.JSONArray(projectionSet.noneItems)))
                        .put("match", new org.json.JSONObject(receiveListeners.matchListener)))
                .put("failedFallback", "native").put("captureMode", "view");
        config.put("placementHandoff", true).put("nativeDragHandoff", true);
        java.io.InputStream inputStream = webView.getContext().getAssets().open("native-ui-engine.js");
        Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
        java.nio.charset.Charset charset = Charsets.UTF_8;
        java.io.InputStreamReader streamReader = new java.io.InputStreamReader(inputStream, charset);
        java.io.BufferedReader br = new java.io.BufferedReader(streamReader, 8192);
        java.lang.String source;
        // On a read failure the reader is closed with the error attached and the error is
        // rethrown; on success it is closed normally.
        try {
            source = PluginSupport.readFully(br);
        } catch (java.lang.Throwable th) {
            CloseableKt.closeFinally(br, th);
            throw th;
        }
        br.close();
        // The guard defines the runtime only once per page, while start(config) runs on every
        // injection so each engine registers itself; a rejected start is logged to the console.
        java.lang.String script = "if (!globalThis.WebViewNativeUIEngineRuntime) { " + source + " } WebViewNativeUIEngineRuntime.start(" + config + ").catch(console.error);";
        // Checked before the projection is installed or the engine registered, so an unsupported
        // WebView leaves neither behind.
        if (!androidx.webkit.WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            throw new java.lang.UnsupportedOperationException("WebView document-start scripts are required");
        }
        PluginSupport.installNativeUiProjection(webView, origins);
        java.util.WeakHashMap registry = app.capture.NativeUiEngine.enginesByWebView;
        java.lang.Object engines = MapsKt.getValue(registry, webView);
        Intrinsics.checkNotNullExpressionValue(engines, "getValue(...)");
        ((java.util.Map) engines).put(this.engineId, new java.lang.ref.WeakReference(this));
        androidx.webkit.ScriptHandler handler = null;
        try {
            // The document-start script covers later page loads, and evaluate runs the same script
            // on the page already loaded.
            handler = androidx.webkit.WebViewCompat.addDocumentStartJavaScript(webView, script, origins);
            this.evaluate(script, null);
            this.scriptHandle = handler;
        } catch (java.lang.Exception e) {
            if (handler != null) {
                handler.remove();
            }
            java.util.Map registered = (java.util.Map) registry.get(this.webView);
            if (registered != null) {
                registered.remove(this.engineId);
            }
            this.cache.close();
            throw e;
        }
        app.capture.ProbeAction probeAction = new app.capture.ProbeAction(this, 0);
        app.capture.SnapshotManager.checkMainThread();
        // Any earlier cleanup task on the cache is run first, so only one snapshot registration is
        // active.
        app.capture.CleanupAction previous = this.cache.task;
        if (previous != null) {
            previous.invoke();
        }
        java.lang.Object snapshotDisposer;
        // The snapshot probe is wired only on API 26+ and an open cache; otherwise a no-op
        // disposer stands in so close can treat both cases alike.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !this.cache.closed) {
            this.cache.window = window;
            this.cache.drawListener = probeAction;
            app.capture.CleanupAction registration = app.capture.TouchWindowCallback.register(window, null, new app.capture.TouchCaptureDispatch(this.cache, probeAction), new appopen.CallbackDispatcher(1, this.cache, probeAction));
            Ref.BooleanRef flag = new Ref.BooleanRef();
            flag.element = true;
            app.capture.CleanupAction disposeAction = new app.capture.CleanupAction(flag, registration, this.cache, 0);
            snapshotDisposer = disposeAction;
            // Stored on the cache so a later registration, or the cache's own cleanup, can dispose
            // it.
            this.cache.task = disposeAction;
        } else {
            snapshotDisposer = new androidx.activity.NoOpDisposer(2);
        }
        // Wires drag, contact and release handling to the window. It is disposed together with the
        // snapshot disposer through interaction.invoke() in close.
        app.capture.CleanupAction interactionRegistration = app.capture.TouchWindowCallback.register(window,
                drag -> {
                    this.coverBeforeScroll((app.capture.DragState) drag);
                    return kotlin.Unit.INSTANCE;
                },
                new app.capture.ContactRestorer(2, this, app.capture.NativeUiEngine.class, "restoreForContact",
                        "restoreForContact(Landroid/view/MotionEvent;Lkotlin/jvm/functions/Function1;)Z", 0),
                new app.capture.ProbeAction(this, 1));
        // Holds both registrations; close disposes them through interaction.invoke().
        this.interaction = new app.capture.LazyValueSupplier(0, interactionRegistration, snapshotDisposer);
    }

    /**
     * Before the page scrolls under a window drag, covers the current token's views as the page's
     * cover does, so that a later contact is offered to the page. The token is found, and guarded,
     * as restoreForContact does; nothing happens while already dragging.
     */
    public final void coverBeforeScroll(app.capture.DragState drag) {
        Intrinsics.checkNotNullParameter(drag, "drag");
        if (this.closed || this.suspended || !this.ready || this.dragging || !Intrinsics.areEqual(this.fallbackMode, "native")) {
            return;
        }
        java.util.Iterator it = this.regions.keySet().iterator();
        while (it.hasNext()) {
            java.lang.String token = (java.lang.String) it.next();
            if (this.cache.isCurrentToken(token)) {
                java.util.Map views = (java.util.Map) this.regions.get(token);
                // Only the first current token is tried; the method returns after it even when
                // tryReuse declines, so later tokens are not tried. lastProjection is cleared only
                // on success.
                if (this.cache.tryReuse(token, this.window, this.webView, CollectionsKt.toMutableList(views.values()))) {
                    this.dragging = true;
                    this.lastProjection = null;
                }
                return;
            }
        }
    }

    public static final boolean isUntransformed(android.view.View view) {
        // Walks the view and the views produced from it by ViewParentFunction; true only if each
        // has scale 1 and zero rotation on all axes. For example, a scaleX of 0.5 on any of them
        // gives false. Translation is not checked.
        java.util.Iterator iterator = SequencesKt.generateSequence(view, new widget.ViewParentFunction(3)).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return true;
            }
            android.view.View v = (android.view.View) iterator.next();
            if (!(v.getScaleX() == 1.0f && v.getScaleY() == 1.0f && v.getRotation() == 0.0f && v.getRotationX() == 0.0f && v.getRotationY() == 0.0f)) {
                break;
            }
        }
        return false;
    }

    /**
     * The placement is applied only while the engine is active, the token is current and its
     * region is non-empty. Each recorded view must also be the same instance getViewMap returns
     * under its id: a region {"view": A} with getViewMap giving {"view": B} is answered with
     * "Native placement token is no longer active". A payload without "placement" returns true
     * without calling the listener.
     */
    public static final boolean applyPlacement(app.capture.NativeUiEngine nativeUiEngine, org.json.JSONObject payload, java.lang.String token, java.lang.String requestId) {
        if (nativeUiEngine.closed || nativeUiEngine.suspended || !nativeUiEngine.ready) {
            return false;
        }
        org.json.JSONObject placement = payload.optJSONObject("placement");
        if (placement == null) {
            return true;
        }
        java.util.Map views = (java.util.Map) nativeUiEngine.regions.get(token);
        java.util.Map viewMap = nativeUiEngine.getViewMap();
        app.capture.SnapshotManager cache = nativeUiEngine.cache;
        // Throws if the token is null; regions.get above already tolerates null.
        Intrinsics.checkNotNull(token);
        if (cache.isCurrentToken(token) && views != null && !views.isEmpty()) {
            // The token is only valid while every recorded view is still the one currently shown
            boolean matches = true;
            java.util.Iterator iterator = views.entrySet().iterator();
            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                java.lang.String id = (java.lang.String) entry.getKey();
                android.view.View view = (android.view.View) entry.getValue();
                if (viewMap.get(id) != view) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                try {
                    Function1 nativeAdListener = nativeUiEngine.placementListener;
                    if (nativeAdListener != null) {
                        nativeAdListener.invoke(placement);
                    }
                    // The listener may close or suspend the engine, so its state is checked again
                    // before reporting success.
                    if (nativeUiEngine.closed || nativeUiEngine.suspended || !nativeUiEngine.ready) {
                        return false;
                    }
                    return true;
                } catch (java.lang.Exception e) {
                    org.json.JSONObject errorPayload = new org.json.JSONObject();
                    java.lang.String message = e.getMessage();
                    if (message == null) {
                        message = "Native placement update failed";
                    }
                    nativeUiEngine.sendToWeb(requestId, message, errorPayload);
                    return false;
                }
            }
        }
        nativeUiEngine.sendToWeb(requestId, "Native placement token is no longer active", new org.json.JSONObject());
        return false;
    }

    /**
     * Adds a PostDrawListener to the decor view's observer and invalidates the decor view so a
     * draw follows. It also posts a 250 ms fallback remover carrying the callback. Both removers
     * share the finished flag and the listener reference.
     */
    public final void scheduleDrawCallbacks(Function0 action, Function0 callback) {
        android.view.View root = this.window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(root, "getDecorView(...)");
        android.view.ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
        Ref.ObjectRef listener = new Ref.ObjectRef();
        Ref.BooleanRef finished = new Ref.BooleanRef();
        app.capture.DrawListenerRemover drawRemover = new app.capture.DrawListenerRemover(finished, viewTreeObserver, listener, action, this, 0);
        app.capture.PostDrawListener postDrawListener = new app.capture.PostDrawListener(root, drawRemover);
        listener.element = postDrawListener;
        viewTreeObserver.addOnDrawListener(postDrawListener);
        root.invalidate();
        app.capture.DrawListenerRemover fallbackRemover = new app.capture.DrawListenerRemover(finished, viewTreeObserver, listener, callback, this, 1);
        root.postDelayed(fallbackRemover, 250L);
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // Runs before the closed check, so even a repeated close resolves any waiting contact
        // callback with false.
        this.completePending(false);
        if (this.closed) {
            return;
        }
        // closed is set first, so the drag, contact and placement handlers and sendToWeb stop
        // before teardown begins.
        this.closed = true;
        this.dragging = false;
        this.generation = this.generation + 1L;
        this.interaction.invoke();
        java.lang.String script = "globalThis.WebViewNativeUIEngineRuntime?.stop('" + this.engineId + "')";
        this.evaluate(script, null);
        // Removes the document-start script so later page loads no longer get the runtime; stop
        // has already been sent to the current page.
        this.scriptHandle.remove();
        java.util.Map references = (java.util.Map) enginesByWebView.get(this.webView);
        if (references != null) {
            references.remove(this.engineId);
        }
        java.lang.String activeMode = this.activeMode;
        // activeMode wins when set; otherwise fallbackMode decides.
        boolean modeNone = Intrinsics.areEqual(activeMode == null ? this.fallbackMode : activeMode, "none");
        java.util.Map original;
        if (modeNone) {
            // Remember the visibility of every known view so it can be restored after clearing
            java.util.List views = CollectionsKt.plus(this.getViewMap().values(), this.hiddenViews);
            java.util.ArrayList regionViews = new java.util.ArrayList();
            for (java.util.Map region : (java.lang.Iterable<java.util.Map>) this.regions.values()) {
                CollectionsKt.addAll(regionViews, region.values());
            }
            java.util.List allViews = CollectionsKt.plus(views, regionViews);
            // Sized from the combined list with a floor of 16 buckets; a view listed more than
            // once keeps a single entry.
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allViews, 10));
            original = new java.util.LinkedHashMap(capacity < 16 ? 16 : capacity);
            int size = allViews.size();
            int index = 0;
            while (index < size) {
                java.lang.Object item = allViews.get(index);
                index++;
                original.put(item, ((android.view.View) item).getVisibility());
            }
        } else {
            original = MapsKt.emptyMap();
        }
        this.cache.close();
        this.pendingViews.clear();
        this.regions.clear();
        this.listeners.clear();
        if (modeNone) {
            java.util.Iterator originalIt = original.entrySet().iterator();
            while (originalIt.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) originalIt.next();
                android.view.View key = (android.view.View) entry.getKey();
                int visibility = ((java.lang.Number) entry.getValue()).intValue();
                // After cleanup each view gets back the visibility it had when close started,
                // whatever cache.close did to it.
                key.setVisibility(visibility);
            }
        } else {
            java.util.Iterator hiddenIt = this.hiddenViews.iterator();
            while (hiddenIt.hasNext()) {
                android.view.View view = (android.view.View) hiddenIt.next();
                // Outside "none" mode only views still INVISIBLE are shown again; a hidden view
                // since set to GONE keeps that state.
                if (view.getVisibility() == android.view.View.INVISIBLE) {
                    view.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
        this.hiddenViews.clear();
    }

    public final void evaluate(java.lang.String script, android.webkit.ValueCallback callback) {
        // Only run the script on pages from an allowed origin
        java.lang.String guardedScript = "if (" + this.originsJson + ".includes(location.origin)) { " + script + " }";
        this.webView.evaluateJavascript(guardedScript, callback);
    }

    public final void completePending(boolean result) {
        Function1 pendingCallback = this.pendingCallback;
        // The field is cleared before invoking, so a callback that triggers completePending again,
        // or stores a new pending callback, is neither invoked twice nor lost.
        this.pendingCallback = null;
        if (pendingCallback != null) {
            pendingCallback.invoke(result);
        }
    }

    /**
     * Both positions are window coordinates, so subtracting gives WebView-relative bounds: a
     * 200x80 view at (50,300) with the WebView at (0,100) gives RectF(50,200,250,280).
     */
    public final android.graphics.RectF getRelativeBounds(android.view.View view) {
        int[] viewPosition = new int[2];
        int[] webViewPosition = new int[2];
        view.getLocationInWindow(viewPosition);
        this.webView.getLocationInWindow(webViewPosition);
        float left = viewPosition[0] - webViewPosition[0];
        float top = viewPosition[1] - webViewPosition[1];
        float right = view.getWidth() + left;
        float bottom = view.getHeight() + top;
        return new android.graphics.RectF(left, top, right, bottom);
    }

    public final void hideNativeViews(Function1 callback) {
        if (!Intrinsics.areEqual(android.os.Looper.myLooper(), android.os.Looper.getMainLooper())) {
            throw new java.lang.IllegalStateException("Check failed.");
        }
        // Bumps both the engine's and the cache's generation and marks the engine suspended and
        // not ready, so the drag, contact and placement handlers stop.
        this.generation = this.generation + 1L;
        this.dragging = false;
        this.suspended = true;
        this.ready = false;
        this.fallbackMode = "none";
        this.activeMode = "none";
        this.enabled = true;
        app.capture.SnapshotManager cache = this.cache;
        app.capture.SnapshotManager.checkMainThread();
        cache.generation = cache.generation + 1L;
        cache.discardEntries(null, false);
        cache.clearAll();
        this.pendingViews.clear();
        java.util.ArrayList visibleViews = new java.util.ArrayList();
        java.util.Iterator it = this.getViewMap().values().iterator();
        while (it.hasNext()) {
            java.lang.Object item = it.next();
            // Only views currently VISIBLE are hidden and recorded, so views the app already hid
            // are left for the app to manage.
            if (((android.view.View) item).getVisibility() == android.view.View.VISIBLE) {
                visibleViews.add(item);
            }
        }
        int size = visibleViews.size();
        int index = 0;
        while (index < size) {
            android.view.View view = (android.view.View) visibleViews.get(index);
            index++;
            this.hiddenViews.add(view);
            view.setVisibility(android.view.View.INVISIBLE);
        }
        Ref.BooleanRef flag = new Ref.BooleanRef();
        // The 5000 ms timeout and the JsResultCallback share the same flag and callback.
        tasks.PendingTimeout timeout = new tasks.PendingTimeout(9, flag, callback);
        this.webView.postDelayed(timeout, 5000L);
        // The callback's result depends on the JS hide call evaluating strictly to true.
        this.evaluate(work.StringConcat.concat("globalThis.WebViewNativeUIEngineRuntime?.hide('", this.engineId, "') === true"), new app.capture.JsResultCallback(flag, this, timeout, callback));
    }

    public final void resume() {
        // dragging is cleared on every resume, even when onResume is not invoked.
        this.dragging = false;
        // mode is fixed to VIEW in the constructor, so whether onResume runs depends on suspended
        // and ready.
        if (this.mode == app.capture.CaptureMode.VIEW && !this.suspended && this.ready) {
            this.onResume.invoke();
        }
    }

    public final void sendToWeb(java.lang.String requestId, java.lang.String error, org.json.JSONObject payload) {
        try {
            if (this.closed) {
                return;
            }
            // For Cordova, part URLs with the file scheme are rewritten to
            // /__native_ui_engine__/<engineId>/<last path segment>.
            if (this.platform == app.capture.EngineType.CORDOVA) {
                org.json.JSONArray parts = payload.optJSONArray("parts");
                if (parts != null) {
                    int length = parts.length();
                    for (int index = 0; index < length; index = index + 1) {
                        org.json.JSONObject part = parts.getJSONObject(index);
                        android.net.Uri uri = android.net.Uri.parse(part.optString("url"));
                        if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                            part.put("url", "/__native_ui_engine__/" + this.engineId + "/" + uri.getLastPathSegment());
                        }
                    }
                }
            }
            // The array is spread into receive(engineId, requestId, payload, error), with JSON
            // null standing in for a missing requestId or error.
            this.evaluate("globalThis.WebViewNativeUIEngineRuntime?.receive(..." + new org.json.JSONArray()
                    .put(this.engineId)
                    .put(requestId == null ? org.json.JSONObject.NULL : requestId)
                    .put(payload)
                    .put(error == null ? org.json.JSONObject.NULL : error) + ")", null);
        } catch (java.lang.Throwable thrown) {
            // Any Throwable, including a checked JSONException, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public final java.util.Map getViewMap() {
        // The map has at most one entry, under "view"; when the provider returns null the map is
        // empty, which callers treat as having no views.
        android.view.View view = (android.view.View) this.viewProvider.invoke();
        if (view != null) {
            java.util.Map map = java.util.Collections.singletonMap("view", view);
            Intrinsics.checkNotNullExpressionValue(map, "singletonMap(...)");
            return map;
        }
        return MapsKt.emptyMap();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
