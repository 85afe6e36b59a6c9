/*
 * Packs a branch number and two untyped arguments into one Runnable, so that many small deferred
 * actions can be posted to handlers and executors as a single type. These actions include back
 * dispatch, playback errors and metrics, banner loading, consent forms and script evaluation.
 * Whoever builds it picks kind and must pass arguments of the types that branch casts to. run()
 * then does the casts, performs that one action and returns. The object keeps no mutable state of
 * its own. Every branch works on state owned by its arguments, such as the player's pending
 * acknowledgements, the banner controller's pending call or the consent information's retry flag.
 * Some branches take locks or compare-and-set flags so that they agree with other code touching
 * the same objects.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import adunit.AdUnitIds;

import banner.BannerAdController;
import banner.LayoutReadyListener;

import ads.BannerSize;
import ads.BannerView;
import ads.BaseBannerView;
import ads.LoadRequest;

import checks.Checks;

import banner.BannerCallHandler;
import banner.BannerReadyCallback;

import bridge.JsMessageQueue;

import adload.LoadCallback;


import androidx.lifecycle.LifecycleOwner;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.community.admob.AdMob;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.rentano.app.GalleryPlugin;
import com.google.android.gms.internal.ads.PlaybackInfoUpdate;
import com.google.android.gms.internal.ads.PrioritizedExecutor;
import com.google.android.gms.internal.consent_sdk.RetryEndListener;
import com.google.android.gms.internal.consent_sdk.LazyProvider;
import com.google.android.gms.internal.consent_sdk.ConsentInfoRequest;
import com.google.android.gms.internal.consent_sdk.ConsentInformationImpl;

import events.EventSink;
import common.QueuedEvent;
import common.StreamException;

import concurrent.SerialRunner;

import consent.ConsentFormCallback;

import consentinfo.ConsentParameters;

import extractor.SeekMap;

import imaging.BitmapReceiver;
import imaging.ImageRequest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import lambdas.CallAction;

import loader.LoadHelper;

import pending.PendingBanner;

import media.MediaFormat;
import media.Period;
import media.PlaybackError;
import media.Timeline;

import metrics.DispatchAction;
import analytics.MetricsListener;

import app.nativead.NativeAdManager;
import kotlin.jvm.internal.Intrinsics;

import plugin.BannerOptions;

import playback.ExceptionHandler;
import playback.FormatHolder;
import playback.PlaybackSession;
import playback.PlaybackTask;
import playback.PlayerWorker;
import playback.RendererThread;

import player.PlaylistTimeline;
import player.PlayerImpl;
import player.SourceHolder;
import player.PlaybackInfo;

import request.RequestFactory;

import scheduling.TaskScheduler;

import source.PeriodId;
import source.ProgressivePeriod;

import util.Util;

/** Runs one of several deferred actions, chosen by {@code kind}, on the two stored arguments. */
public final class TwoArgRunnable implements Runnable {
    /**
     * Selects which branch run() takes. Each branch casts first and second to its own types, so a
     * Runnable built with a kind that doesn't match those types throws ClassCastException when it
     * runs.
     */
    public final int kind;
    /**
     * First argument. Its type depends on kind.
     */
    public final Object first;
    /**
     * Second argument. Its type depends on kind. Some branches never read it.
     */
    public final Object second;

    /**
     * No check is made on kind. A value outside 0 to 28 is accepted here and takes the default
     * branch when run.
     */
    public TwoArgRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every case leaves run() from inside itself, so exactly one action runs per call and no
        // branch falls through into the next.
        switch (this.kind) {
            case 0:
                {
                    // First is cast to the Fragment class but held only as a LifecycleOwner, so
                    // nothing beyond its lifecycle is used.
                    LifecycleOwner owner = (androidx.fragment.app.Fragment) this.first;
                    OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) this.second;
                    // Watches the owner's lifecycle through a DispatcherLifecycleObserver that holds both the dispatcher
                    // and the owner.
                    owner.getLifecycle().addObserver(new DispatcherLifecycleObserver(0, dispatcher, owner));
                    return;
                }
            case 1:
                {
                    ViewGroup viewGroup = (ViewGroup) this.first;
                    Intrinsics.checkNotNullParameter(viewGroup, "$container");
                    viewGroup.endViewTransition(null);
                    throw null;
                }
            case 2:
                {
                    // Cases 2, 3, 6 and 7 wrap their exception through
                    // PlaybackError.fromException, with Util.TIME_UNSET as the time value, and
                    // hand it to the first argument's listener. Case 8 forwards an error that is
                    // already built.
                    PlaybackSession playbackSession = (PlaybackSession) this.first;
                    Exception exception = (Exception) this.second;
                    playbackSession.listener.onError(PlaybackError.fromException(exception, Util.TIME_UNSET));
                    return;
                }
            case 3:
                {
                    RendererThread rendererThread = (RendererThread) this.first;
                    InterruptedException interruptedException = (InterruptedException) this.second;
                    rendererThread.listener.onError(PlaybackError.fromException(interruptedException, Util.TIME_UNSET));
                    return;
                }
            case 4:
                {
                    RendererThread rendererThread = (RendererThread) this.first;
                    FormatHolder formatHolder = (FormatHolder) this.second;
                    // The holder's format is cast to MediaFormat and only its encoding is passed
                    // on. A format of another type throws ClassCastException.
                    rendererThread.listener.onFormatEncoding(((MediaFormat) formatHolder.format).encoding);
                    return;
                }
            case 5:
                {
                    PlayerWorker playerWorker = (PlayerWorker) this.first;
                    QueuedEvent queuedEvent = (QueuedEvent) this.second;
                    // The queued event is split into its id and its payload for the listener.
                    playerWorker.listener.sendEvent(queuedEvent.eventId, queuedEvent.event);
                    return;
                }
            case 6:
                {
                    PlayerWorker playerWorker = (PlayerWorker) this.first;
                    InterruptedException interruptedException = (InterruptedException) this.second;
                    playerWorker.listener.onError(PlaybackError.fromException(interruptedException, Util.TIME_UNSET));
                    return;
                }
            case 7:
                {
                    PlayerWorker playerWorker = (PlayerWorker) this.first;
                    StreamException streamException = (StreamException) this.second;
                    playerWorker.listener.onError(PlaybackError.fromException(streamException, Util.TIME_UNSET));
                    return;
                }
            case 8:
                {
                    PlayerWorker playerWorker = (PlayerWorker) this.first;
                    PlaybackError playbackError = (PlaybackError) this.second;
                    playerWorker.listener.onError(playbackError);
                    return;
                }
            case 9:
                {
                    ExceptionHandler exceptionHandler = (ExceptionHandler) this.first;
                    PlaybackTask playbackTask = (PlaybackTask) this.second;
                    // getClass() throws NullPointerException if the handler is null, before the
                    // task runs.
                    exceptionHandler.getClass();
                    try {
                        playbackTask.run();
                        return;
                    } catch (Exception exception) {
                        // Any Exception from the task goes to the handler instead of escaping
                        // run(). Errors are not caught and still propagate.
                        exceptionHandler.handle(exception);
                        return;
                    }
                }
            case 10:
                ((GalleryPlugin) this.first).count((PluginCall) this.second);
                return;
            case 11:
                {
                    PlayerImpl player = (PlayerImpl) this.first;
                    // pendingOperationAcks, pendingDiscontinuity and pendingDiscontinuityReason
                    // live on the player and carry over between batches. Each run of this case
                    // handles one batch.
                    PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.second;
                    // Subtracts the acknowledged operations in place. Example: with 3 pending and
                    // update.operationAcks = 2, one remains and nothing is applied yet; a later update with operationAcks
                    // = 1 brings it to 0.
                    int remainingAcks = player.pendingOperationAcks -= update.operationAcks;
                    boolean hasDiscontinuity = update.positionDiscontinuity;
                    // Starts true and is cleared below when no discontinuity is pending, or when
                    // the checks find nothing changed.
                    boolean positionDiscontinuity = true;
                    // A discontinuity is remembered even on a partial update, so it still reaches
                    // the final apply.
                    if (hasDiscontinuity) {
                        // Only the flag is cleared after an apply, never the reason. A later apply
                        // without its own flag therefore still passes the last reason set here.
                        player.pendingDiscontinuityReason = update.discontinuityReason;
                        player.pendingDiscontinuity = true;
                    }
                    // Playback info is applied only when no acknowledgements are outstanding.
                    if (remainingAcks == 0) {
                        Timeline newTimeline = ((PlaybackInfo) update.playbackInfo).timeline;
                        // Read before the new info is applied, since the comparisons below need
                        // the old timeline.
                        boolean oldTimelineEmpty = player.playbackInfo.timeline.isEmpty();
                        int windowIndex = -1;
                        // Going from a non-empty to an empty timeline resets the masking window to
                        // -1 and its position to 0.
                        if (!oldTimelineEmpty && newTimeline.isEmpty()) {
                            player.maskingWindowIndex = -1;
                            player.maskingWindowPosition = 0L;
                        }
                        if (!newTimeline.isEmpty()) {
                            List timelines = Arrays.asList(((PlaylistTimeline) newTimeline).timelines);
                            // There must be exactly one child timeline per source holder, paired
                            // by index. A count mismatch fails here.
                            Checks.checkState(timelines.size() == player.holders.size());
                            // Overwrites every holder's timeline, so after an apply each holder
                            // carries its entry from the latest update.
                            for (int index = 0; index < timelines.size(); index++) {
                                ((SourceHolder) player.holders.get(index)).timeline = (Timeline) timelines.get(index);
                            }
                        }
                        boolean pendingDiscontinuity = player.pendingDiscontinuity;
                        long discontinuityPosition = Util.TIME_UNSET;
                        if (pendingDiscontinuity) {
                            // All three comparisons read the player's current playbackInfo, which
                            // still holds the previous state at this point.
                            boolean bothEmpty = ((PlaybackInfo) update.playbackInfo).timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                            boolean samePeriod = ((PlaybackInfo) update.playbackInfo).periodId.matches(player.playbackInfo.periodId);
                            // Example: a requested position of 1000 against a current position of
                            // 1000, in a matching period, counts as unchanged.
                            boolean samePosition = ((PlaybackInfo) update.playbackInfo).requestedPosition == player.playbackInfo.position;
                            // No position discontinuity is reported if both timelines are empty,
                            // or if the period and the requested position are both unchanged.
                            if (bothEmpty || samePeriod && samePosition) {
                                positionDiscontinuity = false;
                            }
                            if (positionDiscontinuity) {
                                // Read before updatePlaybackInfo, from the player as it stands
                                // before the new info is applied.
                                windowIndex = player.currentWindowIndex();
                                // For a non-ad period the position is moved into window time. Ad
                                // periods and empty timelines use the requested position as is.
                                if (!newTimeline.isEmpty() && !((PlaybackInfo) update.playbackInfo).periodId.isAd()) {
                                    PlaybackInfo newInfo = (PlaybackInfo) update.playbackInfo;
                                    PeriodId periodId = newInfo.periodId;
                                    long requestedPosition = newInfo.requestedPosition;
                                    Object periodUid = periodId.periodUid;
                                    Period period = player.period;
                                    // The lookup writes into the player's reused period object,
                                    // whose positionInWindow is read next.
                                    newTimeline.getPeriodByUid(periodUid, period);
                                    // Example: requested position 2000 in a period whose
                                    // positionInWindow is 500 gives 2500.
                                    discontinuityPosition = requestedPosition + period.positionInWindow;
                                } else {
                                    // Example: an ad period with requested position 1500 reports
                                    // 1500 unchanged.
                                    discontinuityPosition = ((PlaybackInfo) update.playbackInfo).requestedPosition;
                                }
                            }
                        } else {
                            positionDiscontinuity = false;
                        }
                        // Cleared after every apply, so a later batch reports a discontinuity only
                        // if it flags one itself.
                        player.pendingDiscontinuity = false;
                        // windowIndex stays -1 and discontinuityPosition keeps its initial
                        // constant unless a position discontinuity was found.
                        player.updatePlaybackInfo((PlaybackInfo) update.playbackInfo, 1, positionDiscontinuity, player.pendingDiscontinuityReason, discontinuityPosition, windowIndex);
                    }
                    return;
                }
            case 12:
                {
                    // Cases 12 to 16 differ only in the event type. Each hands its event to the
                    // matching report method of the listener's playbackSession.
                    MetricsListener metricsListener = (MetricsListener) this.first;
                    TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.second;
                    metricsListener.playbackSession.reportTrackChangeEvent(trackChangeEvent);
                    return;
                }
            case 13:
                {
                    MetricsListener metricsListener = (MetricsListener) this.first;
                    NetworkEvent networkEvent = (NetworkEvent) this.second;
                    metricsListener.playbackSession.reportNetworkEvent(networkEvent);
                    return;
                }
            case 14:
                {
                    MetricsListener metricsListener = (MetricsListener) this.first;
                    PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) this.second;
                    metricsListener.playbackSession.reportPlaybackErrorEvent(playbackErrorEvent);
                    return;
                }
            case 15:
                {
                    MetricsListener metricsListener = (MetricsListener) this.first;
                    PlaybackMetrics playbackMetrics = (PlaybackMetrics) this.second;
                    metricsListener.playbackSession.reportPlaybackMetrics(playbackMetrics);
                    return;
                }
            case 16:
                {
                    MetricsListener metricsListener = (MetricsListener) this.first;
                    PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) this.second;
                    metricsListener.playbackSession.reportPlaybackStateEvent(playbackStateEvent);
                    return;
                }
            case 17:
                // Both arguments go to a static AdMob method, so the plugin instance is passed
                // explicitly.
                AdMob.runMainThreadCall((AdMob) this.first, (PluginCall) this.second);
                return;
            case 18:
                {
                    BannerCallHandler callHandler = (BannerCallHandler) this.first;
                    PluginCall call = (PluginCall) this.second;
                    // The controller comes from the plugin the handler holds.
                    BannerAdController controller = AdMob.getBannerController(callHandler.plugin);
                    // This one callback is handed to every path below that can end the wait, so
                    // each of them answers the same call.
                    BannerReadyCallback readyCallback = new BannerReadyCallback(call);
                    // If the banner's parent view is already there, readiness is reported at once
                    // without waiting for layout.
                    if (controller.getParentView() != null) {
                        readyCallback.accept(Boolean.TRUE);
                        return;
                    }
                    Activity activity = controller.getActivity();
                    // Without an activity the lookup is skipped and content stays null. The
                    // instanceof check below treats that like a view that isn't a ViewGroup.
                    View content = activity == null ? null : activity.findViewById(android.R.id.content);
                    // A missing activity or a content view that isn't a ViewGroup answers false
                    // straight away.
                    if (!(content instanceof ViewGroup)) {
                        Log.w(controller.tag, "Banner parent unavailable: no usable android.R.id.content");
                        readyCallback.accept(Boolean.FALSE);
                        return;
                    }
                    // The handler is bound to the main looper, so the timeout runs on the main
                    // thread whatever thread ran this Runnable.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // One-element arrays let the layout listener and the timeout share the flag,
                    // each other, and the callback after construction.
                    boolean[] done = {false};
                    ViewTreeObserver.OnGlobalLayoutListener[] layoutListeners = new ViewTreeObserver.OnGlobalLayoutListener[1];
                    Runnable[] timeouts = new Runnable[1];
                    // Built with the arrays while they are still empty. The next two lines fill
                    // them, so the listener can reach itself and the timeout through them.
                    LayoutReadyListener layoutWaitListener = new LayoutReadyListener(controller, done, handler, timeouts, (ViewGroup) content, layoutListeners, readyCallback);
                    layoutListeners[0] = layoutWaitListener;
                    // The timeout gets the same flag, content view, listener array and callback as
                    // the listener.
                    timeouts[0] = new com.getcapacitor.BannerParentTimeout(controller, done, content, layoutListeners, readyCallback, 5);
                    // The listener is registered before the second parent check, so a layout that
                    // ends between the two checks is not missed.
                    content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListeners[0]);
                    // The parent view may have appeared during registration. The wait then ends
                    // here: the flag is set, the listener is removed and true is reported.
                    if (controller.getParentView() != null) {
                        done[0] = true;
                        ViewTreeObserver.OnGlobalLayoutListener layoutListener = layoutListeners[0];
                        ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
                        // A dead observer throws if a listener is removed from it, so removal
                        // happens only while it is alive.
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                        }
                        readyCallback.accept(Boolean.TRUE);
                        return;
                    }
                    // If no parent view appears, the timeout runs after 5000 ms.
                    handler.postDelayed(timeouts[0], 5000L);
                    return;
                }
            case 19:
                {
                    BannerAdController bannerAdController = (BannerAdController) this.first;
                    PendingBanner bannerLoad = (PendingBanner) this.second;
                    // Only the staleness check runs under the controller's lock. View creation and
                    // the ad request below run outside it.
                    synchronized (bannerAdController) {
                        // This load may have been replaced by a newer request. Stale loads stop
                        // before any view is created.
                        if (bannerAdController.pendingCall != bannerLoad) {
                            return;
                        }
                    }
                    try {
                        BannerSize adSize = bannerAdController.getAdSize((BannerOptions) bannerLoad.options);
                        // A null or INVALID size is thrown so that the catch below reports it like
                        // any other failure.
                        if (adSize == null || adSize.equals(BannerSize.INVALID)) {
                            throw new IllegalArgumentException("Invalid banner size");
                        }
                        // The context supplier is queried here and again when the ad unit id is
                        // resolved.
                        BaseBannerView bannerView = new BannerView((Context) bannerAdController.contextSupplier.get());
                        bannerLoad.view = bannerView;
                        bannerView.setAdSize(adSize);
                        bannerLoad.size = adSize;
                        // The request is built from the options before the id is resolved, because
                        // the resolution takes the request as input.
                        LoadRequest request = RequestFactory.create((BannerOptions) bannerLoad.options);
                        BaseBannerView adView = (BannerView) bannerLoad.view;
                        BannerOptions options = (BannerOptions) bannerLoad.options;
                        String tag = bannerAdController.tag;
                        String adUnitId = AdUnitIds.resolve(options, request, tag, (Context) bannerAdController.contextSupplier.get());
                        adView.setAdUnitId(adUnitId);
                        Log.d(tag, "Ad ID: " + adUnitId);
                        // The id is read back from the view rather than taken from the resolved
                        // string.
                        bannerLoad.adUnitId = ((BannerView) bannerLoad.view).getAdUnitId();
                        ((BannerView) bannerLoad.view).setAdListener(new com.google.ads.mediation.BannerAdListener(bannerAdController, bannerLoad, 1));
                        ((BannerView) bannerLoad.view).loadAd(request);
                    } catch (Exception exception) {
                        synchronized (bannerAdController) {
                            // A failure is reported only if this load is still the pending one,
                            // and the slot is cleared under the same lock.
                            if (bannerAdController.pendingCall != bannerLoad) {
                                return;
                            }
                            bannerAdController.pendingCall = null;
                        }
                        // The error is reported after the lock is released. On success this branch
                        // leaves pendingCall unchanged.
                        BannerAdController.finishWithError(bannerLoad, exception.getLocalizedMessage(), null);
                    }
                    return;
                }
            case 20:
                {
                    SerialRunner serialRunner = (SerialRunner) this.first;
                    Runnable runnable = (Runnable) this.second;
                    // A null runner throws here, before the task runs and before scheduleNext can
                    // be reached.
                    serialRunner.getClass();
                    try {
                        runnable.run();
                        return;
                    } finally {
                        // Inside finally, so the next task is scheduled even when this one throws.
                        // The exception still propagates after scheduleNext returns.
                        serialRunner.scheduleNext();
                    }
                }
            // Second is passed on as is, with no cast, so the sink receives whatever object was
            // stored.
            case 21:
                ((EventSink) this.first).accept(this.second);
                return;
            // The cast to SeekMap is the only check. A null second reaches applySeekMap unchanged.
            case 22:
                ((ProgressivePeriod) this.first).applySeekMap((SeekMap) this.second);
                return;
            case 23:
                {
                    Activity activity = (Activity) this.first;
                    PluginCall call = (PluginCall) this.second;
                    // The callback wraps the call, so every outcome below reaches the plugin call
                    // through it.
                    ConsentFormCallback formCallback = new ConsentFormCallback(call);
                    com.google.android.gms.internal.consent_sdk.ConsentFormManager formManager = (com.google.android.gms.internal.consent_sdk.ConsentFormManager) ((LazyProvider) com.google.android.gms.internal.consent_sdk.ConsentComponents.get(activity).formManager)
                            .get();
                    // A null form manager throws here, before the main-thread check and before
                    // consent information is read.
                    formManager.getClass();
                    com.google.android.gms.internal.consent_sdk.MainThread.checkMainThread();
                    // The form manager and the consent information both come from
                    // ConsentComponents.get(activity) through lazy providers.
                    ConsentInformationImpl consentInformation = (ConsentInformationImpl) ((LazyProvider) com.google.android.gms.internal.consent_sdk.ConsentComponents.get(activity).consentInformation).get();
                    boolean retryInProgress;
                    // With no consent information the callback gets outcome 0. Every outcome
                    // reaches the callback through a post, not inline.
                    if (consentInformation == null) {
                        com.google.android.gms.internal.consent_sdk.MainThread.handler.post(new com.google.android.gms.internal.consent_sdk.DismissalPost(formCallback, 0));
                        return;
                    } else if (consentInformation.update.result.get() == null && consentInformation.getConsentStatus() != 2) {
                        com.google.android.gms.internal.consent_sdk.MainThread.handler.post(new com.google.android.gms.internal.consent_sdk.DismissalPost(formCallback, 1));
                        if (consentInformation.wasUpdateRequested()) {
                            synchronized (consentInformation.lock) {
                                // Read under the consent information's lock, as every access to
                                // retryInProgress in this branch is.
                                retryInProgress = consentInformation.retryInProgress;
                            }
                            // Flag retryInProgress is set before the retry task is submitted, so a later call
                            // while it runs falls through to the warning.
                            if (!retryInProgress) {
                                synchronized (consentInformation.lock) {
                                    consentInformation.retryInProgress = true;
                                }
                                com.google.android.gms.internal.consent_sdk.ConsentComponents consentComponents = consentInformation.components;
                                ConsentParameters parameters = consentInformation.parameters;
                                // Separate listener objects handle success and failure, both bound
                                // to the same consent information.
                                RetryEndListener successListener = new RetryEndListener(consentInformation);
                                RetryEndListener failureListener = new RetryEndListener(consentInformation);
                                consentComponents.getClass();
                                ConsentInfoRequest retryTask = new ConsentInfoRequest(consentComponents, activity, parameters, successListener, failureListener, 0);
                                ((Executor) consentComponents.backgroundExecutor).execute(retryTask);
                                return;
                            }
                        }
                        // Reached when no retry starts. The log records both conditions that
                        // decide it.
                        StringBuilder sb = new StringBuilder("Retry request is not executed. consentInfoUpdateHasBeenCalled=");
                        sb.append(consentInformation.wasUpdateRequested());
                        sb.append(", retryRequestIsInProgress=");
                        synchronized (consentInformation.lock) {
                            retryInProgress = consentInformation.retryInProgress;
                        }
                        sb.append(retryInProgress);
                        Log.w("UserMessagingPlatform", sb.toString());
                        return;
                    } else if (consentInformation.getConsentStatus() == 2) {
                        com.google.android.gms.internal.consent_sdk.MainThread.handler.post(new com.google.android.gms.internal.consent_sdk.DismissalPost(formCallback, 2));
                        return;
                    } else {
                        // With the info ready, a cached form is shown if there is one. Otherwise
                        // the callback gets outcome 3.
                        com.google.android.gms.internal.consent_sdk.ConsentFormImpl consentForm = (com.google.android.gms.internal.consent_sdk.ConsentFormImpl) formManager.loadedForm.get();
                        if (consentForm == null) {
                            com.google.android.gms.internal.consent_sdk.MainThread.handler.post(new com.google.android.gms.internal.consent_sdk.DismissalPost(formCallback, 3));
                            return;
                        } else {
                            // The form receives the same callback that would otherwise get a
                            // posted outcome.
                            consentForm.show(activity, formCallback);
                            // Once the form is shown, a task is queued on the form manager's
                            // executor.
                            formManager.executor.execute(new com.google.android.gms.internal.consent_sdk.FormManagerTask(1, formManager));
                            return;
                        }
                    }
                }
            case 24:
                // Both arguments go straight to the static loader, which owns any reply to the
                // callback.
                LoadHelper.load((String) this.first, (LoadCallback) this.second);
                return;
            case 25:
                {
                    AtomicBoolean finished = (AtomicBoolean) this.first;
                    PluginCall call = (PluginCall) this.second;
                    // Only the first party to flip the flag answers the call. If the call was
                    // already settled, the timeout does nothing.
                    if (finished.compareAndSet(false, true)) {
                        call.reject("Native ad snapshot visual state timed out", null, null, null);
                        return;
                    }
                    return;
                }
            case 26:
                {
                    NativeAdManager nativeAdManager = (NativeAdManager) this.first;
                    PluginCall call = (PluginCall) this.second;
                    JSObject data = call.data;
                    // Call data must be present. Null fails here rather than inside the manager.
                    Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                    // The manager answers through a CallAction built around the same call.
                    nativeAdManager.handleRequest(data, new CallAction(1, call));
                    return;
                }
            case 27:
                {
                    MockCordovaWebViewImpl.CapacitorEvalBridgeMode capacitorEvalBridgeMode = (MockCordovaWebViewImpl.CapacitorEvalBridgeMode) this.first;
                    JsMessageQueue messageQueue = (JsMessageQueue) this.second;
                    // getClass() throws NullPointerException for a null bridge mode before the
                    // queue is touched.
                    capacitorEvalBridgeMode.getClass();
                    String script = messageQueue.popAsJavascript();
                    // A null script means nothing is evaluated this time.
                    if (script != null) {
                        // No value callback is given, so the result of the evaluation is ignored.
                        capacitorEvalBridgeMode.webView.evaluateJavascript(script, null);
                        return;
                    }
                    return;
                }
            case 28:
                {
                    // This case does no image work itself. It wraps the scheduler and request in a
                    // DispatchAction and hands it to the scheduler's executor, with -1 as the
                    // first argument.
                    TaskScheduler taskScheduler = (TaskScheduler) this.first;
                    ImageRequest imageRequest = (ImageRequest) this.second;
                    ((PrioritizedExecutor) taskScheduler.executor).execute(-1, new DispatchAction(11, taskScheduler, imageRequest));
                    return;
                }
            // Any kind not listed above lands here, negatives included, and is treated as a
            // BitmapReceiver and Bitmap pair.
            default:
                ((BitmapReceiver) this.first).onBitmap((Bitmap) this.second);
                return;
        }
    }
}
