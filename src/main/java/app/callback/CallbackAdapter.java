/*
 * Lets one small object stand in for many unrelated callback interfaces: each callback method
 * casts target to the class it expects and forwards to it or acts on it. The type field picks a
 * branch in a few methods, so the same interface method can mean different things for different
 * instances. Most of the logic is in onPostMessage's non-2 branch. It parses a JSON message from
 * the main frame and finds a NativeUiEngine through a map of weak references, keyed by the prefix
 * of the message key. It then dispatches request.action to handlers that change the engine and its
 * SnapshotManager and reply through a VisibilityCallback. That state is shared across messages
 * through the engine's generation counters, its token-keyed maps (regions, listeners,
 * pendingViews) and flags such as ready, visible, suspended and busy.
 */
package app.callback;

import android.content.ClipData;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputConnection;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.getcapacitor.plugin.SystemBars;
import com.google.android.gms.internal.ads.FrameRateHolder;

import app.capture.AnchorPair;
import app.capture.CaptureMode;
import app.capture.RectCheckHandler;
import app.capture.CaptureSession;
import app.capture.CopyRequest;
import app.capture.DrawScheduler;
import app.capture.JsonSendAction;
import app.capture.LazyValueSupplier;
import app.capture.NativeUiEngine;
import app.capture.NativeUiNotifier;
import app.capture.ProbeAction;
import app.capture.ResultAction;
import app.capture.ResultHandler;
import app.capture.SnapshotManager;
import app.capture.ValuesSupplier;
import app.capture.VisibilityCheck;
import app.capture.WebImageCallback;
import app.nativead.VisibilityCallback;
import async.CompletionHandler;
import async.DeferredJob;
import async.JobState;
import codec.CodecEntry;
import codec.CodecOptions;
import common.Filters;
import common.FrameInfo;
import common.MathUtils;
import common.RankFunction;
import common.ValueBinder;
import compat.ContentPayload;
import concurrent.FutureCompleter;
import concurrent.FutureResolver;
import config.Ordering;
import database.UrlConfig;
import events.EventSink;
import frames.FrameListener;
import futures.CompletionBridge;
import input.ContentInfo;
import logging.Logger;
import media.CodecSelector;
import media.EventDispatcher;
import media.MediaEvent;
import media.TimestampScaler;
import player.PlayerState;
import player.RenderConfig;
import player.StateListener;
import player.TrackUpdate;
import ranges.IntSpan;
import ranges.Progression;
import ranges.ProgressionIterator;
import render.RendererFactory;
import render.RendererHolder;
import kotlin.Result.Failure;
import signals.SignalReceiver;
import tasks.CaptureTouchTest;
import timing.FrameCallback;
import timing.FrameTiming;
import util.CommonUtils;
import video.FrameConfig;
import viewcompat.ContentBuilder;
import viewcompat.InsetsListener;
import viewcompat.InsetsState;
import viewcompat.LegacyContentBuilder;
import viewcompat.ViewCompatOps;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat.WebMessageListener;
import webbridge.ContentInfoWrapper;
import widget.EditorView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing checks at construction that type and target fit the method that will be called. A wrong
 * pairing only shows up as a ClassCastException when that method runs.
 */
public final class CallbackAdapter implements ResultListener, com.getcapacitor.PermissionListener, WebMessageListener, InsetsListener, ValueBinder, EventSink, SignalReceiver, FrameListener, FrameCallback, TimestampScaler, RankFunction, FutureResolver {
    /**
     * Only bindTo (4), onPostMessage (2) and dispatchFrame (11) read type. Any other value
     * takes each method's default branch.
     */
    public final int type;
    /**
     * The class of target depends on which method is used. Examples: a ContentPayload for
     * onResult, a CodecOptions for apply, a MIME type string for getEncoderRank, a map of weak
     * engine references for onPostMessage's default branch, and a PermissionRequest for
     * onPermissionSelect.
     */
    public final Object target;

    /**
     * Stores both values without checks. Any mismatch between them surfaces later through the
     * casts in the callback methods.
     */
    public CallbackAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Hands the track update to the session's listener. The session is reached through the owner
     * field of the ContentPayload in target.
     */
    @Override
    public void onResult(TrackUpdate result) {
        // owner must hold a PlayerSession, and target must be a ContentPayload. Either mismatch
        // throws ClassCastException before any listener is called.
        PlayerSession session = (PlayerSession) ((ContentPayload) target).owner;
        // getClass() is called only for its side effect. It throws NullPointerException when state
        // is null, so the listener never sees an update for a session without state.
        session.state.getClass();
        session.listener.onEvent(result);
    }

    /**
     * Forwards each event unchanged to the EventDispatcher in target. An event that is not a
     * MediaEvent fails the cast.
     */
    @Override
    public void accept(Object event) {
        ((EventDispatcher) target).dispatch((MediaEvent) event);
    }

    /**
     * Filters codec entries. The entry comes back unchanged unless flag value 1024 is set and
     * Filters.matches accepts the entry's format, in which case the result is null. For example,
     * flags 0x400 with a matching format gives null, while flags 0 passes any non-null entry
     * through.
     */
    @Override
    public Object apply(Object value) {
        CodecEntry entry = (CodecEntry) value;
        CodecOptions options = (CodecOptions) target;
        // Throws NullPointerException when target is null. This happens before the null-entry
        // check, so a null options object fails even for a null entry.
        options.getClass();
        if (entry == null) {
            return null;
        }
        // With the 1024 bit clear, the short-circuit skips Filters.matches entirely. The format is
        // only inspected when filtering is switched on.
        if ((options.flags & 1024) == 0 || !Filters.matches(entry.format)) {
            return entry;
        }
        return null;
    }

    /**
     * Type 4 treats the receiver as a StateListener and hands it target as a PlayerState. Every
     * other type treats the receiver as a RendererHolder and overwrites its config with target.
     * The RendererFactory constructor builds that second pairing with type 6.
     */
    @Override
    public void bindTo(Object receiver) {
        switch (this.type) {
            case 4:
                ((StateListener) receiver).onState((PlayerState) target);
                break;
            default:
                ((RendererHolder) receiver).config = (RenderConfig) target;
                break;
        }
    }

    /**
     * Returns 0 when the encoder's capabilities for the MIME type in target support
     * variable-bitrate mode, and Integer.MAX_VALUE otherwise. Only the VBR check affects the
     * result. target must be a String naming a type the codec supports for the capability lookup
     * to succeed.
     */
    @Override
    public int getEncoderRank(MediaCodecInfo info) {
        Ordering defaultOrder = CodecSelector.DEFAULT_ORDER;
        return info.getCapabilitiesForType((String) target).getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR) ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Type 2 relays web messages to the bridge's message handler. Any other type runs the native
     * UI protocol described below, where target is the engine map.
     */
    @Override
    public void onPostMessage(WebView webView, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JavaScriptReplyProxy replyProxy) throws JSONException {
        switch (this.type) {
            case 2:
                com.getcapacitor.MessageHandler messageHandler = (com.getcapacitor.MessageHandler) target;
                // Only main-frame messages reach the handler. Its reply proxy is stored after
                // postMessage returns, so later replies go to the frame that sent this message.
                if (isMainFrame) {
                    messageHandler.postMessage(message.getData());
                    messageHandler.javaScriptReplyProxy = replyProxy;
                } else {
                    Logger.warn("Plugin execution is allowed in Main Frame only");
                }
                break;
            default:
                // Captured once so every action below can compare the engine's mode against VIEW,
                // which selects the view-based paths instead of the overlay paths.
                CaptureMode viewMode = CaptureMode.VIEW;
                // Maps engine ids to WeakReference<NativeUiEngine>. The engines are not kept alive
                // by this map, so a collected engine just stops receiving messages.
                LinkedHashMap uiEngines = (LinkedHashMap) target;
                // These parameters are not used, but the null checks still throw if any of them is
                // null, before the frame check.
                Intrinsics.checkNotNullParameter(webView, "<unused var>");
                Intrinsics.checkNotNullParameter(sourceOrigin, "<unused var>");
                Intrinsics.checkNotNullParameter(replyProxy, "<unused var>");
                // Unlike the type-2 branch, subframe messages are dropped here silently, without a
                // log line or a reply.
                if (isMainFrame) {
                    Object parsed;
                    // Parsing failures are caught and wrapped as a Failure, which the next step
                    // turns into null. Bad JSON, including a null body parsed as empty text, is
                    // ignored instead of thrown to the WebView.
                    try {
                        String data = message.getData();
                        parsed = new JSONObject(data == null ? "" : data);
                    } catch (Throwable th) {
                        parsed = CommonUtils.wrapFailure(th);
                    }
                    JSONObject meta = (JSONObject) (parsed instanceof Failure ? null : parsed);
                    if (meta != null) {
                        // The engine id is the part of key before the first colon, and a key
                        // without a colon is used whole. For example, key "eng1:42" looks up
                        // "eng1", while key "eng1" looks up "eng1" and is then rejected by the
                        // prefix check below.
                        String engineId = meta.optString("key");
                        Intrinsics.checkNotNullExpressionValue(engineId, "optString(...)");
                        int index = StringsKt.indexOf(engineId, ":", 0, false);
                        if (index != -1) {
                            engineId = engineId.substring(0, index);
                            Intrinsics.checkNotNullExpressionValue(engineId, "substring(...)");
                        }
                        // A missing entry, a cleared weak reference or a closed engine ends
                        // handling with no reply to the web side.
                        Reference ref = (WeakReference) uiEngines.get(engineId);
                        if (ref != null) {
                            NativeUiEngine nativeUiEngine = (NativeUiEngine) ref.get();
                            if (nativeUiEngine != null && !nativeUiEngine.closed) {
                                // Starts as the shared empty map. The cover action may replace it
                                // with the views recorded for a token, and the prepare action
                                // passes it as is to RectCheckHandler.
                                Map coverRegion = MapsKt.emptyMap();
                                if (!nativeUiEngine.closed) {
                                    String metaKey = meta.optString("key");
                                    Intrinsics.checkNotNull(metaKey);
                                    // The full key must start with the engine's own engineId
                                    // followed by a colon. A key whose prefix names a different
                                    // engine, or that has no colon, is ignored without a reply.
                                    if (StringsKt.startsWith(metaKey, nativeUiEngine.engineId + ":", false)) {
                                        List splitColon = StringsKt.split(metaKey, new String[]{":"}, false, 0);
                                        // The message id is the second colon-separated segment, so
                                        // "eng1:42" gives "42". When there is no second segment it
                                        // is null, and the VisibilityCallback below is built with
                                        // that null id.
                                        String messageId = (String) (1 < splitColon.size() ? splitColon.get(1) : null);
                                        // A message id different from the last one starts a fresh
                                        // session. The engine's generation is bumped, so work
                                        // begun earlier carries an older value. Placement,
                                        // projection, cache contents and every token-keyed
                                        // collection are then cleared before the new id is
                                        // recorded.
                                        if (!Intrinsics.areEqual(nativeUiEngine.lastMessage, messageId)) {
                                            nativeUiEngine.generation += 1L;
                                            nativeUiEngine.resume();
                                            nativeUiEngine.lastPlacementId = null;
                                            nativeUiEngine.lastProjection = null;
                                            SnapshotManager cache = nativeUiEngine.cache;
                                            cache.clearAll();
                                            boolean enginePending = nativeUiEngine.pending;
                                            // Cache fields are written only after confirming the
                                            // main thread, matching the other SnapshotManager
                                            // mutations in this method.
                                            SnapshotManager.checkMainThread();
                                            // cleared takes the engine's pending flag. While it is
                                            // true, prepare requests without a capture session are
                                            // refused by the start condition further down.
                                            cache.cleared = enginePending;
                                            cache.generation += 1L;
                                            nativeUiEngine.pendingViews.clear();
                                            nativeUiEngine.regions.clear();
                                            nativeUiEngine.listeners.clear();
                                            // Recorded last, so a later message with the same id
                                            // keeps the token state built up since this reset.
                                            nativeUiEngine.lastMessage = messageId;
                                        }
                                        // A message without a request object only has the
                                        // session-reset effect above and gets no reply.
                                        JSONObject request = meta.optJSONObject("request");
                                        if (request != null) {
                                            String token = request.optString("token");
                                            // Built once per message and shared by every action.
                                            // It replies to the web side under this message id and
                                            // key, and several actions pass it on to deferred
                                            // callbacks instead of calling it right away.
                                            VisibilityCallback handler = new VisibilityCallback(nativeUiEngine, messageId, metaKey, 1);
                                            String action = request.optString("action");
                                            if (action != null) {
                                                // Each request action is answered through the handler; unknown actions get an empty reply.
                                                switch (action.hashCode()) {
                                                    // Each case re-checks equals because distinct
                                                    // strings can share a hash code. A colliding string
                                                    // that is not the expected action falls through to
                                                    // an empty reply, the same as an unknown action.
                                                    case -1429847026:
                                                        if (action.equals("destination")) {
                                                            // Only "native", "web" and "none" are accepted. Any
                                                            // other value, including an absent one, leaves
                                                            // fallbackMode and enabled unchanged, but the web
                                                            // side still gets an empty reply.
                                                            String dest = request.optString("destination");
                                                            if (!ArraysKt.asList(new String[]{"native", "web", "none"}).contains(dest)) {
                                                                dest = null;
                                                            }
                                                            if (dest != null) {
                                                                nativeUiEngine.fallbackMode = dest;
                                                                // Setting enabled means a later connect action keeps
                                                                // this chosen mode instead of working one out from
                                                                // view visibility.
                                                                nativeUiEngine.enabled = true;
                                                            }
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case -1361636432:
                                                        if (action.equals("change")) {
                                                            // Discards cached entries for the given capture
                                                            // owner, or passes null when the request has no
                                                            // captureOwner field. retainPending defaults to
                                                            // false when absent.
                                                            SnapshotManager cache = nativeUiEngine.cache;
                                                            String captureOwner = request.optString("captureOwner");
                                                            cache.discardEntries(request.has("captureOwner") ? captureOwner : null, request.optBoolean("retainPending"));
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case -1279552451:
                                                        if (action.equals("prepared")) {
                                                            // No reply is sent here. The drawAction runs against
                                                            // the engine's WebView, and the WebImageCallback
                                                            // answers through handler once the draw completes.
                                                            nativeUiEngine.drawAction.invoke(nativeUiEngine.webView, new NativeUiNotifier(nativeUiEngine, token, 2), new WebImageCallback(nativeUiEngine, token, handler));
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case -934426579:
                                                        if (action.equals("resume")) {
                                                            // The generation is bumped even when the engine
                                                            // cannot resume. That still invalidates work started
                                                            // under the previous value.
                                                            nativeUiEngine.generation += 1L;
                                                            // Resuming requires the engine to be visible and not
                                                            // suspended. Otherwise the web side gets an error
                                                            // message through sendToWeb instead of a handler
                                                            // reply.
                                                            if (nativeUiEngine.visible && !nativeUiEngine.suspended) {
                                                                nativeUiEngine.resume();
                                                                nativeUiEngine.cache.restoreViews();
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                cache.getClass();
                                                                SnapshotManager.checkMainThread();
                                                                // The reply is deferred until the scheduled draw
                                                                // callbacks fire. JsonSendAction delivers it through
                                                                // handler, and NativeUiNotifier reports under
                                                                // metaKey.
                                                                nativeUiEngine.scheduleDrawCallbacks(new JsonSendAction(handler, 0), new NativeUiNotifier(nativeUiEngine, metaKey, 0));
                                                                break;
                                                            }
                                                            nativeUiEngine.sendToWeb(metaKey, "Native UI geometry changed or hidden", new JSONObject());
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case -823812830:
                                                        // Replies with an empty "values" object. The catch
                                                        // only matters if building that JSON fails, and then
                                                        // the error text goes through sendToWeb with a fixed
                                                        // fallback message when the exception has none.
                                                        if (action.equals("values")) {
                                                            try {
                                                                JSONObject values = new JSONObject().put("values", new JSONObject());
                                                                Intrinsics.checkNotNullExpressionValue(values, "put(...)");
                                                                handler.invoke(values);
                                                            } catch (Exception e) {
                                                                JSONObject details = new JSONObject();
                                                                String errorMessage = e.getMessage();
                                                                nativeUiEngine.sendToWeb(metaKey, errorMessage != null ? errorMessage : "Cannot read native values", details);
                                                            }
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case -801413763:
                                                        if (action.equals("painted")) {
                                                            // In view mode there is no overlay to check, so
                                                            // painting is acknowledged at once with an empty
                                                            // reply.
                                                            if (nativeUiEngine.mode == viewMode) {
                                                                handler.invoke(new JSONObject());
                                                                break;
                                                            } else {
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                // token comes from optString and is only asserted
                                                                // non-null here. The SnapshotManager lookups below
                                                                // key on it directly.
                                                                Intrinsics.checkNotNull(token);
                                                                WebView paintedWebView = nativeUiEngine.webView;
                                                                WebImageCallback callback = new WebImageCallback(handler, nativeUiEngine, metaKey);
                                                                cache.getClass();
                                                                Intrinsics.checkNotNullParameter(paintedWebView, "webView");
                                                                SnapshotManager.checkMainThread();
                                                                // A token still in activeTokens gets FALSE straight
                                                                // away, with no draw scheduled.
                                                                if (cache.activeTokens.contains(token)) {
                                                                    callback.invoke(Boolean.FALSE);
                                                                    break;
                                                                } else {
                                                                    CopyRequest copyRequest = cache.overlay;
                                                                    // A draw is scheduled only when the current overlay
                                                                    // belongs to this same token and its entry flag is
                                                                    // set. ResultHandler then reports the outcome. In
                                                                    // every other case the callback gets TRUE without
                                                                    // drawing.
                                                                    if (copyRequest != null && copyRequest.token.equals(token) && copyRequest.entry) {
                                                                        DrawScheduler.draw(paintedWebView, new LazyValueSupplier(2, cache, copyRequest), new ResultHandler(callback, cache, token, copyRequest, paintedWebView, 1));
                                                                        break;
                                                                    } else {
                                                                        callback.invoke(Boolean.TRUE);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                    case -336625770:
                                                        // Dismisses the overlay tied to this token, with
                                                        // false as the second argument, and acknowledges
                                                        // with an empty reply whether or not an overlay
                                                        // existed.
                                                        if (action.equals("restored")) {
                                                            SnapshotManager cache = nativeUiEngine.cache;
                                                            Intrinsics.checkNotNull(token);
                                                            cache.dismissOverlay(token, false);
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        } else {
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                    case -318370553:
                                                        if (action.equals("prepare")) {
                                                            // Converts the ids array into a list of strings by
                                                            // walking the indices 0 to length-1. A missing ids
                                                            // field gives an empty list, which makes the
                                                            // readiness check below refuse the request.
                                                            JSONArray ids = request.optJSONArray("ids");
                                                            List requestedIds;
                                                            if (ids != null) {
                                                                int length = ids.length();
                                                                Progression indices;
                                                                if (length <= Integer.MIN_VALUE) {
                                                                    indices = IntSpan.EMPTY;
                                                                } else {
                                                                    indices = new IntSpan(0, length - 1, 1);
                                                                }
                                                                // Pre-sizes the list from the index range, so an
                                                                // array of 3 ids gets capacity 3. The default of 10
                                                                // applies only when the size is unknown.
                                                                int capacity = CollectionsKt.collectionSizeOrDefault(indices, 10);
                                                                ArrayList idList = new ArrayList<>(capacity);
                                                                requestedIds = idList;
                                                                Iterator indexIt = indices.iterator();
                                                                while (true) {
                                                                    ProgressionIterator progressionIt = (ProgressionIterator) indexIt;
                                                                    boolean hasMore = progressionIt.hasMore;
                                                                    if (!hasMore) {
                                                                        break;
                                                                    }
                                                                    int position = progressionIt.nextValue;
                                                                    // When position reaches last, hasMore is cleared so
                                                                    // this element is added and the loop then stops.
                                                                    // Otherwise nextValue advances by step. For length 3
                                                                    // the loop visits 0, 1 and 2, and stops after 2
                                                                    // because last is 2.
                                                                    if (position == progressionIt.last) {
                                                                        if (!hasMore) {
                                                                            throw new NoSuchElementException();
                                                                        }
                                                                        progressionIt.hasMore = false;
                                                                    } else {
                                                                        progressionIt.nextValue = progressionIt.step + position;
                                                                    }
                                                                    // optString gives each element as text, so
                                                                    // non-string ids are compared by their string form.
                                                                    idList.add(ids.optString(position));
                                                                }
                                                            } else {
                                                                requestedIds = CollectionsKt.emptyList();
                                                            }
                                                            // Keeps only the requested ids that the engine
                                                            // currently maps to a view. Iteration follows the
                                                            // engine map's order, not the request's.
                                                            Map viewMap = nativeUiEngine.getViewMap();
                                                            LinkedHashMap selectedViews = new LinkedHashMap<>();
                                                            for (Map.Entry entry : (Set<Map.Entry>) viewMap.entrySet()) {
                                                                if (requestedIds.contains((String) entry.getKey())) {
                                                                    selectedViews.put(entry.getKey(), entry.getValue());
                                                                }
                                                            }
                                                            // Refuses unless the engine is ready, the layout
                                                            // provider reports true, and every requested id was
                                                            // found. Duplicate ids make requestedIds longer than
                                                            // selectedViews, so ["a","a"] with one view "a"
                                                            // gives 2 versus 1 and is refused with an empty
                                                            // reply.
                                                            if (nativeUiEngine.ready && ((Boolean) nativeUiEngine.layoutProvider.invoke()).booleanValue() && !requestedIds.isEmpty() && selectedViews.size() == requestedIds.size()) {
                                                                Collection prepareViews = selectedViews.values();
                                                                // overWebView becomes true as soon as one selected
                                                                // view lies within the WebView, and the loop stops
                                                                // there.
                                                                boolean overWebView = false;
                                                                if (prepareViews == null || !prepareViews.isEmpty()) {
                                                                    Iterator visibleIt = prepareViews.iterator();
                                                                    while (visibleIt.hasNext()) {
                                                                        View prepareView = (View) visibleIt.next();
                                                                        if (CommonUtils.isWithin(prepareView, nativeUiEngine.webView)) {
                                                                            overWebView = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                // Overwrites any stopScrollBeforeCapture value the
                                                                // web side sent with the locally computed one. That
                                                                // value is read back below when the session's touch
                                                                // hook is chosen.
                                                                request.put("stopScrollBeforeCapture", overWebView);
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                Window window = nativeUiEngine.window;
                                                                WebView prepareWebView = nativeUiEngine.webView;
                                                                // These suppliers are lazy, so bounds and view lists
                                                                // are read from selectedViews when capture runs, not
                                                                // now. viewsSupplier exists only in view mode, and
                                                                // is null otherwise.
                                                                LazyValueSupplier boundsSupplier = new LazyValueSupplier(1, nativeUiEngine, selectedViews);
                                                                ValuesSupplier viewListSupplier = new ValuesSupplier(selectedViews, 0);
                                                                ValuesSupplier viewsSupplier = nativeUiEngine.mode == viewMode ? new ValuesSupplier(selectedViews, 1) : null;
                                                                appopen.ResultHandler resultHandler = new appopen.ResultHandler(handler, nativeUiEngine, selectedViews, request, 1);
                                                                // Sessions are registered here under their name. The
                                                                // fallback path below and a later prepare with the
                                                                // same name both go through this map.
                                                                LinkedHashMap pendingViewSnapshots = cache.pendingByView;
                                                                Intrinsics.checkNotNullParameter(window, "window");
                                                                Intrinsics.checkNotNullParameter(prepareWebView, "reference");
                                                                String captureId = request.optString("captureID");
                                                                Intrinsics.checkNotNull(captureId);
                                                                // A capture session is used only when captureID is
                                                                // non-empty and the cache belongs to the engine's
                                                                // current window. Otherwise the prepare runs without
                                                                // a session.
                                                                if (captureId.length() <= 0 || cache.window != window) {
                                                                    captureId = null;
                                                                }
                                                                CaptureSession prepareSession = null;
                                                                if (captureId != null) {
                                                                    String captureOwner = request.optString("captureOwner");
                                                                    Intrinsics.checkNotNullExpressionValue(captureOwner, "optString(...)");
                                                                    // The session records the cache's current epoch at
                                                                    // creation. captureOwner is the empty string when
                                                                    // the request omits it.
                                                                    prepareSession = new CaptureSession(captureId, captureOwner, cache.epoch);
                                                                }
                                                                // Entries already held under the same name are
                                                                // discarded before the new session is registered. A
                                                                // repeated captureID therefore replaces the earlier
                                                                // session instead of adding a second one.
                                                                if (prepareSession != null) {
                                                                    String name = prepareSession.name;
                                                                    cache.discardEntries(name, false);
                                                                    pendingViewSnapshots.put(name, prepareSession);
                                                                    // The touch test always uses the selected views. An
                                                                    // extra touch hook on the WebView is added only when
                                                                    // a selected view overlaps the WebView, since that
                                                                    // is when stopScrollBeforeCapture was set.
                                                                    prepareSession.touchTest = new CaptureTouchTest(3, viewListSupplier);
                                                                    if (request.optBoolean("stopScrollBeforeCapture")) {
                                                                        prepareSession.onTouch = new CaptureTouchTest(4, prepareWebView);
                                                                    }
                                                                    // If a draw listener is installed, it is told the
                                                                    // cache's cleared state under the fixed
                                                                    // preinteraction policy before capture starts.
                                                                    ProbeAction probeAction = cache.drawListener;
                                                                    if (probeAction != null) {
                                                                        JSONObject probeState = new JSONObject().put("active", cache.cleared).put("capturePolicy", "preinteraction").put("prepareDuringInteraction", true);
                                                                        Intrinsics.checkNotNullExpressionValue(probeState, "put(...)");
                                                                        probeAction.invoke(probeState);
                                                                    }
                                                                }
                                                                double viewportWidth = request.optDouble("viewportWidth");
                                                                // A missing revision reads as 0 and is passed
                                                                // unchanged to every capture stage.
                                                                long revision = request.optLong("revision");
                                                                // A negative delay is clamped to zero, and the value
                                                                // is passed to RectCheckHandler. For example, -50
                                                                // becomes 0 and 200 stays 200.
                                                                long captureDelayMs = request.optLong("captureDelayMs", 0L);
                                                                long stableDelay = captureDelayMs >= 0 ? captureDelayMs : 0L;
                                                                SnapshotManager.checkMainThread();
                                                                // Capture starts only when all of these hold: API 26
                                                                // or higher, the manager is not closed, there is a
                                                                // session (or the manager is neither busy nor
                                                                // cleared), viewportWidth is positive and finite,
                                                                // and the WebView has a width. A missing
                                                                // viewportWidth reads as NaN. NaN passes the "<= 0"
                                                                // test but fails the finite test, so it is rejected.
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !cache.closed && (prepareSession != null || !cache.busy && !cache.cleared) && !(viewportWidth <= 0.0d) && Math.abs(viewportWidth) <= Double.MAX_VALUE && prepareWebView.getWidth() > 0) {
                                                                    if (prepareSession == null) {
                                                                        // A prepare without a session marks the manager
                                                                        // busy. Further sessionless prepares are then
                                                                        // refused by the check above until finishRequest
                                                                        // clears the flag.
                                                                        cache.busy = true;
                                                                    }
                                                                    // The cache generation and start time are captured
                                                                    // now. Stages that run later can then compare
                                                                    // against a generation that may have moved on, and
                                                                    // measure elapsed time against the stable delay.
                                                                    long generation = cache.generation;
                                                                    long startTime = SystemClock.uptimeMillis();
                                                                    // done and counter are shared by the session
                                                                    // listener, the pending snapshot and the rect check,
                                                                    // so all of them see the same finished flag and
                                                                    // attempt count.
                                                                    Ref.BooleanRef done = new Ref.BooleanRef();
                                                                    Ref.IntRef counter = new Ref.IntRef();
                                                                    if (prepareSession != null) {
                                                                        prepareSession.listener = new appopen.DeferredAction(done, prepareSession, cache, resultHandler, 4);
                                                                    }
                                                                    // Created empty and handed to ResultAction and
                                                                    // RectCheckHandler before the runner exists, then
                                                                    // filled with rectCheck. Every holder of the
                                                                    // reference sees the same runner once it is set.
                                                                    Ref.ObjectRef runnerHolder = new Ref.ObjectRef();
                                                                    if (prepareSession != null) {
                                                                        prepareSession.pendingSnapshot = new ResultAction(counter, prepareSession, prepareWebView, cache, done, generation, boundsSupplier, window, viewportWidth, viewsSupplier, revision, resultHandler, runnerHolder);
                                                                    }
                                                                    RectCheckHandler rectCheck = new RectCheckHandler(done, prepareSession, cache, startTime, stableDelay, boundsSupplier, runnerHolder, generation, resultHandler, counter, prepareWebView, window, viewportWidth, viewsSupplier, revision);
                                                                    runnerHolder.element = rectCheck;
                                                                    if (prepareSession == null) {
                                                                        // Without a session, capture waits for a visibility
                                                                        // check after a draw. A session attempts right away,
                                                                        // with the still-empty coverRegion and 0.
                                                                        DrawScheduler.draw(prepareWebView, new VisibilityCheck(cache, done, prepareSession, generation), new ResultHandler(runnerHolder, done, prepareSession, cache, resultHandler, 2));
                                                                        break;
                                                                    } else {
                                                                        rectCheck.invoke(coverRegion, 0);
                                                                        break;
                                                                    }
                                                                }
                                                                // This is the fallback when capture cannot start.
                                                                // The session is removed only if it is still the one
                                                                // registered under its name, since a later prepare
                                                                // may have replaced it. The reply still goes out, as
                                                                // an empty object, through resultHandler.
                                                                if (prepareSession != null) {
                                                                    // The session is removed only if the map still holds
                                                                    // this exact instance, compared by reference, not by
                                                                    // name alone.
                                                                    String sessionName = prepareSession.name;
                                                                    if (pendingViewSnapshots.get(sessionName) == prepareSession) {
                                                                        pendingViewSnapshots.remove(sessionName);
                                                                    }
                                                                }
                                                                // The fallback replies through resultHandler, not
                                                                // handler, so a refused capture takes the same reply
                                                                // route as a finished one, carrying an empty object.
                                                                resultHandler.invoke(new JSONObject());
                                                                break;
                                                            } else {
                                                                // Requests that fail the readiness check get an
                                                                // empty reply with no session registered and no
                                                                // cache changes.
                                                                handler.invoke(new JSONObject());
                                                                break;
                                                            }
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 94852023:
                                                        if (action.equals("cover")) {
                                                            // The bumped generation is kept as coverGeneration
                                                            // and given to a deferred VisibilityCheck, which can
                                                            // tell whether another action has bumped it since.
                                                            long coverGeneration = nativeUiEngine.generation += 1L;
                                                            // coverRegion starts as the shared empty map and
                                                            // is replaced by this token's recorded views when
                                                            // they exist.
                                                            Map coveredViews = (Map) nativeUiEngine.regions.get(token);
                                                            if (coveredViews != null) {
                                                                coverRegion = coveredViews;
                                                            }
                                                            // canUseCache holds only when the engine is ready,
                                                            // the layout provider reports true, a region was
                                                            // recorded for the token, and every recorded view is
                                                            // the same View instance the engine maps to that id
                                                            // now. A view replaced under the same id makes it
                                                            // false.
                                                            Map liveViews = nativeUiEngine.getViewMap();
                                                            boolean canUseCache = false;
                                                            if (nativeUiEngine.ready && ((Boolean) nativeUiEngine.layoutProvider.invoke()).booleanValue() && !coverRegion.isEmpty()) {
                                                                canUseCache = true;
                                                                for (Map.Entry entry : (Set<Map.Entry>) coverRegion.entrySet()) {
                                                                    String key = (String) entry.getKey();
                                                                    View value = (View) entry.getValue();
                                                                    if (liveViews.get(key) != value) {
                                                                        canUseCache = false;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            LinkedHashMap parts;
                                                            // A parts field that cannot be parsed ends the
                                                            // action with shown false. A missing parts field
                                                            // leaves parts null, and showOverlay receives that
                                                            // null below.
                                                            if (request.has("parts")) {
                                                                parts = nativeUiEngine.cache.parseParts(request, nativeUiEngine.webView);
                                                            } else {
                                                                parts = null;
                                                            }
                                                            if (request.has("parts") && parts == null) {
                                                                JSONObject notShown = new JSONObject().put("shown", false);
                                                                Intrinsics.checkNotNullExpressionValue(notShown, "put(...)");
                                                                handler.invoke(notShown);
                                                                break;
                                                            } else {
                                                                // visible is set before the outcome is known, so it
                                                                // stays true even when the reply below reports shown
                                                                // false.
                                                                nativeUiEngine.visible = true;
                                                                if (nativeUiEngine.mode == viewMode && canUseCache) {
                                                                    // When the token has a pending view capture, the
                                                                    // cache tries to reuse it at once. Success marks the
                                                                    // engine as dragging and drops the last projection,
                                                                    // and the reply carries whether reuse worked.
                                                                    if (nativeUiEngine.pendingViews.contains(token)) {
                                                                        JSONObject json = new JSONObject();
                                                                        SnapshotManager cache = nativeUiEngine.cache;
                                                                        Intrinsics.checkNotNull(token);
                                                                        boolean reusedCapture = cache.tryReuse(token, nativeUiEngine.window, nativeUiEngine.webView, CollectionsKt.toMutableList(coverRegion.values()));
                                                                        if (reusedCapture) {
                                                                            nativeUiEngine.dragging = true;
                                                                            nativeUiEngine.lastProjection = null;
                                                                        }
                                                                        JSONObject reused = json.put("shown", reusedCapture);
                                                                        Intrinsics.checkNotNullExpressionValue(reused, "put(...)");
                                                                        handler.invoke(reused);
                                                                        break;
                                                                    } else {
                                                                        // Without a pending capture the result is decided
                                                                        // after a draw. VisibilityCheck carries
                                                                        // coverGeneration, and ResultHandler sends the reply
                                                                        // later through handler.
                                                                        VisibilityCheck check = new VisibilityCheck(nativeUiEngine, coverGeneration, token, coverRegion);
                                                                        nativeUiEngine.drawAction.invoke(nativeUiEngine.webView, check, new ResultHandler(check, nativeUiEngine, token, handler, coverRegion, 0));
                                                                        break;
                                                                    }
                                                                } else {
                                                                    JSONObject coverReply = new JSONObject();
                                                                    boolean show;
                                                                    if (canUseCache) {
                                                                        SnapshotManager cache = nativeUiEngine.cache;
                                                                        Intrinsics.checkNotNull(token);
                                                                        Window coverWindow = nativeUiEngine.window;
                                                                        WebView coverWebView = nativeUiEngine.webView;
                                                                        List coverViewList = CollectionsKt.toMutableList(coverRegion.values());
                                                                        ExecutorService executor = SnapshotManager.workerPool;
                                                                        cache.getClass();
                                                                        Intrinsics.checkNotNullParameter(coverWindow, "window");
                                                                        Intrinsics.checkNotNullParameter(coverWebView, "reference");
                                                                        SnapshotManager.checkMainThread();
                                                                        // The token is removed from activeTokens before the
                                                                        // overlay is shown, so a later painted action for it
                                                                        // reaches the overlay check instead of returning
                                                                        // FALSE early.
                                                                        cache.activeTokens.remove(token);
                                                                        // Views are hidden only after showOverlay succeeds,
                                                                        // so a failed overlay never leaves native views
                                                                        // hidden with nothing drawn in their place.
                                                                        if (cache.showOverlay(token, coverWindow, coverWebView, parts, true)) {
                                                                            cache.hideViews(token, coverViewList);
                                                                            show = true;
                                                                        } else {
                                                                            show = false;
                                                                        }
                                                                    } else {
                                                                        // Outside view mode, a region that no longer matches
                                                                        // the live views gives shown false without touching
                                                                        // the cache.
                                                                        show = false;
                                                                    }
                                                                    JSONObject shownResult = coverReply.put("shown", show);
                                                                    Intrinsics.checkNotNullExpressionValue(shownResult, "put(...)");
                                                                    handler.invoke(shownResult);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 108404047:
                                                        if (action.equals("reset")) {
                                                            // The generation is bumped before anything else,
                                                            // including when the reset stops early.
                                                            nativeUiEngine.generation += 1L;
                                                            // When the engine is active and applyPlacement
                                                            // fails, nothing is reset and no reply is sent here.
                                                            // If the engine is suspended or not ready, or
                                                            // placement succeeds, all placement, cache and token
                                                            // state is cleared as in a new session, with an
                                                            // empty reply.
                                                            if (!nativeUiEngine.suspended && nativeUiEngine.ready && !NativeUiEngine.applyPlacement(nativeUiEngine, request, token, metaKey)) {
                                                                break;
                                                            } else {
                                                                nativeUiEngine.resume();
                                                                nativeUiEngine.lastPlacementId = null;
                                                                nativeUiEngine.lastProjection = null;
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                cache.clearAll();
                                                                boolean pendingOnReset = nativeUiEngine.pending;
                                                                SnapshotManager.checkMainThread();
                                                                // As with a new message id, the cache's cleared flag
                                                                // mirrors the engine's pending flag after a reset.
                                                                cache.cleared = pendingOnReset;
                                                                cache.generation += 1L;
                                                                nativeUiEngine.pendingViews.clear();
                                                                nativeUiEngine.regions.clear();
                                                                nativeUiEngine.listeners.clear();
                                                                handler.invoke(new JSONObject());
                                                                break;
                                                            }
                                                        } else {
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                    case 110621003:
                                                        if (action.equals("track")) {
                                                            // A missing viewportWidth reads as NaN and fails the
                                                            // finite check, so lastGesture is cleared.
                                                            double trackViewportWidth = request.optDouble("viewportWidth");
                                                            // The gesture is stored only when viewportWidth is
                                                            // positive and finite. Otherwise lastGesture is
                                                            // reset to null.
                                                            JSONObject gesture = (Math.abs(trackViewportWidth) <= Double.MAX_VALUE && trackViewportWidth > 0.0d) ? request.optJSONObject("gesture") : null;
                                                            nativeUiEngine.lastGesture = gesture;
                                                            if (gesture != null) {
                                                                // scale maps web pixels to native pixels. A WebView
                                                                // 1080 px wide with viewportWidth 360 gives 3.0. The
                                                                // divisor was checked positive and finite above.
                                                                nativeUiEngine.scale = (float) (nativeUiEngine.webView.getWidth() / trackViewportWidth);
                                                            }
                                                            // The reply always reports tracked false, whether or
                                                            // not a gesture was stored.
                                                            JSONObject tracked = new JSONObject().put("tracked", false);
                                                            Intrinsics.checkNotNullExpressionValue(tracked, "put(...)");
                                                            handler.invoke(tracked);
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 951351530:
                                                        if (action.equals("connect")) {
                                                            // On the first connect, unless a destination action
                                                            // already enabled the engine, the fallback mode is
                                                            // "native" if any engine view is VISIBLE and "none"
                                                            // otherwise. INVISIBLE and GONE views both count as
                                                            // not visible.
                                                            if (!nativeUiEngine.enabled) {
                                                                Collection viewsToReport = nativeUiEngine.getViewMap().values();
                                                                String destinationMode = "none";
                                                                if (viewsToReport == null || !viewsToReport.isEmpty()) {
                                                                    Iterator viewsIt = viewsToReport.iterator();
                                                                    while (viewsIt.hasNext()) {
                                                                        if (((View) viewsIt.next()).getVisibility() == View.VISIBLE) {
                                                                            destinationMode = "native";
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                nativeUiEngine.fallbackMode = destinationMode;
                                                                nativeUiEngine.enabled = true;
                                                            }
                                                            JSONObject connected = new JSONObject();
                                                            String activeMode = nativeUiEngine.activeMode;
                                                            // activeMode, when set, takes precedence over
                                                            // fallbackMode in the reply. The fallback is
                                                            // reported only while activeMode is null.
                                                            JSONObject destinationReply = connected.put("destination", activeMode == null ? nativeUiEngine.fallbackMode : activeMode);
                                                            Intrinsics.checkNotNullExpressionValue(destinationReply, "put(...)");
                                                            handler.invoke(destinationReply);
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 1090594823:
                                                        if (action.equals("release")) {
                                                            // The region counts as live only if it exists, the
                                                            // cache still treats the token as current, it is
                                                            // non-empty, and each recorded view is still the
                                                            // same instance in the engine's view map. Any failed
                                                            // check makes live false.
                                                            Object region = nativeUiEngine.regions.get(token);
                                                            boolean live = true;
                                                            if (region != null) {
                                                                Map currentViews = nativeUiEngine.getViewMap();
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                Intrinsics.checkNotNull(token);
                                                                if (!cache.isCurrentToken(token)) {
                                                                    live = false;
                                                                } else if (((Map) region).isEmpty()) {
                                                                    live = false;
                                                                } else {
                                                                    if (!((Map) region).isEmpty()) {
                                                                        for (Map.Entry entry : (Set<Map.Entry>) ((Map) region).entrySet()) {
                                                                            String key = (String) entry.getKey();
                                                                            View value = (View) entry.getValue();
                                                                            if (currentViews.get(key) != value) {
                                                                                live = false;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                live = false;
                                                            }
                                                            if (live) {
                                                                // When the token is the engine's last projection and
                                                                // no placement was sent, the reply asks for one and
                                                                // nothing is released. The web side has to retry
                                                                // with a placement.
                                                                if (Intrinsics.areEqual(nativeUiEngine.lastProjection, token) && request.optJSONObject("placement") == null) {
                                                                    JSONObject placementNeeded = new JSONObject().put("requiresPlacement", true);
                                                                    Intrinsics.checkNotNullExpressionValue(placementNeeded, "put(...)");
                                                                    handler.invoke(placementNeeded);
                                                                    break;
                                                                }
                                                                // A failed placement stops the release before any
                                                                // token state is removed, and no reply is sent here.
                                                                if (!NativeUiEngine.applyPlacement(nativeUiEngine, request, token, metaKey)) {
                                                                    break;
                                                                }
                                                                nativeUiEngine.resume();
                                                            }
                                                            if (Intrinsics.areEqual(nativeUiEngine.lastProjection, token)) {
                                                                nativeUiEngine.lastProjection = null;
                                                            }
                                                            SnapshotManager cache = nativeUiEngine.cache;
                                                            Intrinsics.checkNotNull(token);
                                                            // Cleanup runs for live and dead tokens alike. It
                                                            // removes the token from the cache and every engine
                                                            // collection, and clears lastPlacementId and
                                                            // lastProjection when they refer to it.
                                                            cache.removeToken(token);
                                                            nativeUiEngine.pendingViews.remove(token);
                                                            if (Intrinsics.areEqual(nativeUiEngine.lastPlacementId, token)) {
                                                                nativeUiEngine.lastPlacementId = null;
                                                            }
                                                            nativeUiEngine.regions.remove(token);
                                                            nativeUiEngine.listeners.remove(token);
                                                            if (live) {
                                                                // A live release replies only after draw callbacks
                                                                // run, through JsonSendAction and NativeUiNotifier.
                                                                // A dead one replies at once with an empty object.
                                                                nativeUiEngine.scheduleDrawCallbacks(new JsonSendAction(handler, 1), new NativeUiNotifier(nativeUiEngine, metaKey, 1));
                                                                break;
                                                            } else {
                                                                handler.invoke(new JSONObject());
                                                                break;
                                                            }
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 1097519758:
                                                        if (action.equals("restore")) {
                                                            // visible is cleared first, so every early exit
                                                            // below leaves the engine marked hidden.
                                                            nativeUiEngine.generation += 1L;
                                                            nativeUiEngine.visible = false;
                                                            // A suspended or not-ready engine skips all work and
                                                            // falls through to the shown false reply after this
                                                            // block.
                                                            if (!nativeUiEngine.suspended && nativeUiEngine.ready) {
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                LinkedHashMap relativeRects = cache.parseParts(request, nativeUiEngine.webView);
                                                                if (relativeRects == null) {
                                                                    JSONObject missingParts = new JSONObject().put("shown", false);
                                                                    Intrinsics.checkNotNullExpressionValue(missingParts, "put(...)");
                                                                    handler.invoke(missingParts);
                                                                    break;
                                                                } else if (!NativeUiEngine.applyPlacement(nativeUiEngine, request, token, metaKey)) {
                                                                    break;
                                                                } else {
                                                                    nativeUiEngine.resume();
                                                                    Map restoreViews = nativeUiEngine.getViewMap();
                                                                    // Every part is validated before any view moves. The
                                                                    // first id with a missing view, a region view that
                                                                    // no longer matches, or a missing anchor ends the
                                                                    // action with shown false and leaves all
                                                                    // translations unchanged.
                                                                    for (Map.Entry entry : (Set<Map.Entry>) relativeRects.entrySet()) {
                                                                        String id = (String) entry.getKey();
                                                                        RectF restoredNow = (RectF) entry.getValue();
                                                                        View view = (View) restoreViews.get(id);
                                                                        Map track = (Map) nativeUiEngine.listeners.get(token);
                                                                        AnchorPair anchor = track != null ? (AnchorPair) track.get(id) : null;
                                                                        if (view == null || ((Map) nativeUiEngine.regions.get(token)) == null || ((Map) nativeUiEngine.regions.get(token)).get(id) != view || anchor == null) {
                                                                            JSONObject notRestorable = new JSONObject().put("shown", false);
                                                                            Intrinsics.checkNotNullExpressionValue(notRestorable, "put(...)");
                                                                            handler.invoke(notRestorable);
                                                                            return;
                                                                        }
                                                                        RectF currentRect = nativeUiEngine.getRelativeBounds(view);
                                                                        // Sizes must match the recorded anchor within 0.1 px
                                                                        // on both frames. A view that is now 100.0 wide
                                                                        // against a recorded 100.05 passes, while 100.2
                                                                        // fails with shown false.
                                                                        if (Math.abs(currentRect.width() - anchor.nativeFrame.width()) >= 0.1f || Math.abs(currentRect.height() - anchor.nativeFrame.height()) >= 0.1f || Math.abs(restoredNow.width() - anchor.imageFrame.width()) >= 0.1f || Math.abs(restoredNow.height() - anchor.imageFrame.height()) >= 0.1f) {
                                                                            JSONObject sizeChanged = new JSONObject().put("shown", false);
                                                                            Intrinsics.checkNotNullExpressionValue(sizeChanged, "put(...)");
                                                                            handler.invoke(sizeChanged);
                                                                            return;
                                                                        }
                                                                    }
                                                                    // Views are moved here only when there is no
                                                                    // placement listener or the request carries no
                                                                    // placement. Otherwise the placement already
                                                                    // positioned them.
                                                                    if (nativeUiEngine.placementListener == null || request.optJSONObject("placement") == null) {
                                                                        for (Map.Entry entry : (Set<Map.Entry>) relativeRects.entrySet()) {
                                                                            String id = (String) entry.getKey();
                                                                            RectF restoredRect = (RectF) entry.getValue();
                                                                            View view = (View) MapsKt.getValue(restoreViews, id);
                                                                            RectF currentBounds = nativeUiEngine.getRelativeBounds(view);
                                                                            Map track = (Map) MapsKt.getValue(nativeUiEngine.listeners, token);
                                                                            AnchorPair tracked = (AnchorPair) MapsKt.getValue(track, id);
                                                                            float translationX = view.getTranslationX();
                                                                            float targetX = tracked.nativeFrame.left + restoredRect.left;
                                                                            float imageLeft = tracked.imageFrame.left;
                                                                            // Adds to the current translation the gap between
                                                                            // where the view should be and where it is. For
                                                                            // example, nativeFrame.left 10, restored left 5,
                                                                            // imageFrame.left 0, current left 12 and translation
                                                                            // 0 give a new translation of 3.
                                                                            view.setTranslationX((targetX - imageLeft) - currentBounds.left + translationX);
                                                                            float translationY = view.getTranslationY();
                                                                            float targetY = tracked.nativeFrame.top + restoredRect.top;
                                                                            float imageTop = tracked.imageFrame.top;
                                                                            float offsetY = translationY + ((targetY - imageTop) - currentBounds.top);
                                                                            view.setTranslationY(offsetY);
                                                                        }
                                                                    }
                                                                    boolean restoredShown;
                                                                    // In view mode the moved views themselves are the
                                                                    // result, so shown is true. Otherwise the outcome
                                                                    // depends on whether the overlay for the token could
                                                                    // be shown.
                                                                    if (nativeUiEngine.mode != viewMode) {
                                                                        SnapshotManager overlayCache = nativeUiEngine.cache;
                                                                        Intrinsics.checkNotNull(token);
                                                                        restoredShown = overlayCache.showOverlay(token, nativeUiEngine.window, nativeUiEngine.webView, relativeRects, false);
                                                                    } else {
                                                                        restoredShown = true;
                                                                    }
                                                                    nativeUiEngine.visible = restoredShown;
                                                                    JSONObject restoreReply = new JSONObject().put("shown", nativeUiEngine.visible);
                                                                    Intrinsics.checkNotNullExpressionValue(restoreReply, "put(...)");
                                                                    handler.invoke(restoreReply);
                                                                    break;
                                                                }
                                                            }
                                                            JSONObject hiddenReply = new JSONObject().put("shown", false);
                                                            Intrinsics.checkNotNullExpressionValue(hiddenReply, "put(...)");
                                                            handler.invoke(hiddenReply);
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    case 1941332754:
                                                        if (action.equals("visibility")) {
                                                            nativeUiEngine.generation += 1L;
                                                            // A suspended engine is never made ready, even when
                                                            // visible is true. A missing visible field reads as
                                                            // false.
                                                            boolean showRequested = request.optBoolean("visible") && !nativeUiEngine.suspended;
                                                            nativeUiEngine.ready = showRequested;
                                                            if (showRequested) {
                                                                // When showing, a failed placement ends the action
                                                                // with no reply, leaving ready true and the
                                                                // generation bumped.
                                                                if (!NativeUiEngine.applyPlacement(nativeUiEngine, request, token, metaKey)) {
                                                                    break;
                                                                } else {
                                                                    nativeUiEngine.resume();
                                                                    nativeUiEngine.cache.restoreViews();
                                                                }
                                                            } else {
                                                                // Hiding stops dragging, bumps the cache generation,
                                                                // removes the overlay and restores views the cache
                                                                // had hidden, in that order.
                                                                nativeUiEngine.dragging = false;
                                                                SnapshotManager cache = nativeUiEngine.cache;
                                                                cache.getClass();
                                                                SnapshotManager.checkMainThread();
                                                                cache.generation += 1L;
                                                                cache.removeOverlay();
                                                                cache.restoreViews();
                                                            }
                                                            if (nativeUiEngine.ready) {
                                                                // Only views this action hid earlier are restored,
                                                                // and only if they are still INVISIBLE. A view that
                                                                // was set to GONE meanwhile stays GONE.
                                                                for (View hiddenView : (LinkedHashSet<View>) nativeUiEngine.hiddenViews) {
                                                                    if (hiddenView.getVisibility() == View.INVISIBLE) {
                                                                        hiddenView.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                nativeUiEngine.hiddenViews.clear();
                                                            } else {
                                                                Iterable visibleViews = nativeUiEngine.getViewMap().values();
                                                                ArrayList toHide = new ArrayList<>();
                                                                // Only views that are VISIBLE right now are hidden
                                                                // and recorded. Views already INVISIBLE or GONE are
                                                                // left alone, so a later show does not reveal them.
                                                                for (Object candidate : visibleViews) {
                                                                    if (((View) candidate).getVisibility() == View.VISIBLE) {
                                                                        toHide.add(candidate);
                                                                    }
                                                                }
                                                                Iterator toHideIt = toHide.iterator();
                                                                while (toHideIt.hasNext()) {
                                                                    View hiddenNow = (View) toHideIt.next();
                                                                    nativeUiEngine.hiddenViews.add(hiddenNow);
                                                                    hiddenNow.setVisibility(View.INVISIBLE);
                                                                }
                                                            }
                                                            handler.invoke(new JSONObject());
                                                            break;
                                                        }
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                    // Strings whose hash matches no case get an empty
                                                    // reply, the same as unknown actions that collide
                                                    // with a case.
                                                    default:
                                                        handler.invoke(new JSONObject());
                                                        break;
                                                }
                                            } else {
                                                handler.invoke(new JSONObject());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void forwardEvent(UrlConfig config) {
        ((com.getcapacitor.PluginCall) target).reject(config.url, null, null, null);
    }

    /**
     * Type 11 reports frame starts and any other type reports frame ends. In both branches the
     * enabled flag from the FrameConfig in target is passed straight through.
     */
    @Override
    public void dispatchFrame(long time, FrameInfo frameInfo) {
        switch (this.type) {
            case 11:
                if (((FrameConfig) target).enabled) {
                    FrameTiming.onFrameStart(time, frameInfo, true);
                    return;
                } else {
                    FrameTiming.onFrameStart(time, frameInfo, false);
                    return;
                }
            default:
                if (((FrameConfig) target).enabled) {
                    FrameTiming.onFrameEnd(time, frameInfo, true);
                    return;
                } else {
                    FrameTiming.onFrameEnd(time, frameInfo, false);
                    return;
                }
        }
    }

    /**
     * Delegates to SystemBars.applyInsets with the instance in target and returns whatever insets
     * it produces.
     */
    @Override
    public InsetsState applyInsets(View view, InsetsState insets) {
        return SystemBars.applyInsets((SystemBars) target, view, insets);
    }

    /**
     * The product is computed before dividing, so it must fit in a long. The result is clamped to
     * between 0 and frameCount - 1. For example, time 2,500,000 with framesPerSecond 30 gives 75 before clamping.
     */
    @Override
    public long scaleTimestamp(long time) {
        FrameRateHolder source = (FrameRateHolder) target;
        // With framesPerSecond 30 and frameCount 100, time 10,000,000 gives 300 and is clamped to
        // 99. A negative time gives a negative product and is clamped to 0.
        return MathUtils.constrain((time * source.framesPerSecond) / 1000000, 0L, source.frameCount - 1);
    }

    /**
     * Grants every resource the page asked for, or denies the whole request. The permission cannot
     * be granted in part, and a null granted fails on unboxing.
     */
    @Override
    public void onPermissionSelect(Boolean granted) {
        PermissionRequest permissionRequest = (PermissionRequest) target;
        if (granted.booleanValue()) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
    }

    /**
     * Delivers content committed by an input method to the EditorView in target. It returns true
     * only when the receive call returns null.
     */
    public boolean commitContent(ContentInfoWrapper inputContentInfoCompat, int flags, Bundle bundle) {
        EditorView editorView = (EditorView) target;
        // On API 25 and higher, when the grant-read flag is set, URI read permission is requested
        // before anything else. If that fails, the method logs and returns false without
        // delivering content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((ContentInfo) inputContentInfoCompat.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Object inputContentInfo = ((ContentInfo) inputContentInfoCompat.impl).unwrap();
            // The caller's bundle is copied, not modified, before the content info is added to it.
            // A null bundle becomes a new empty one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable) inputContentInfo);
        }
        ContentInfo contentInfo = (ContentInfo) inputContentInfoCompat.impl;
        // The clip holds a single item, the content URI, under the content's description. The link
        // URI and extras are attached to the payload separately.
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentBuilder builder;
        // API 31 and higher uses ContentPayload, and older versions fill a LegacyContentBuilder by
        // hand. Both get the input-method source, a compile-time constant that is inlined and so
        // safe to reference on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentPayload(clipData, android.view.ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = android.view.ContentInfo.SOURCE_INPUT_METHOD;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        return ViewCompatOps.performReceiveContent(editorView, builder.build()) == null;
    }

    /**
     * Subscribes to completion of the DeferredJob in target, relaying its outcome to the completer
     * through CompletionBridge. The returned string is a fixed label, not the future or the job's
     * result.
     */
    @Override
    public Object toListenableFuture(FutureCompleter completer) {
        JobState job = (DeferredJob) target;
        CompletionBridge bridge = new CompletionBridge(1, completer, job);
        job.onCompletion(true, new CompletionHandler(1, bridge));
        return "Deferred.asListenableFuture";
    }

    /**
     * Uses type 6, so bindTo takes its default branch and writes config into the receiving
     * RendererHolder. The factory argument is not stored.
     */
    public CallbackAdapter(RendererFactory factory, RenderConfig config) {
        this.type = 6;
        this.target = config;
    }
}
