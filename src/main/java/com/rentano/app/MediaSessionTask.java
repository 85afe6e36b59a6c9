/*
 * Runnable that connects a player to the platform media metrics service. It opens a playback
 * session, may attach the metrics listener to the player's collector, and records the session id
 * on the player identity. run handles every kind through its default branch.
 */
package com.rentano.app;

import analytics.LogSessionIds;
import analytics.MetricsListener;
import analytics.PlayerIdentity;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

import checks.Checks;

import logging.Logger;

import player.PlayerImpl;

/**
 * The Context constructor sets kind 2.
 */
public final class MediaSessionTask implements Runnable {
    public final int kind;
    public final Context context;
    /**
     * When true, the metrics listener is also added to the player's collector listeners; the
     * session id is recorded either way.
     */
    public final boolean shouldOwnSession;
    public final PlayerImpl player;
    public final PlayerIdentity playerId;

    public MediaSessionTask(Context context, boolean shouldOwnSession, PlayerImpl player, PlayerIdentity playerId) {
        this.kind = 2;
        this.context = context;
        this.shouldOwnSession = shouldOwnSession;
        this.player = player;
        this.playerId = playerId;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // If the service is absent the listener stays null and only a log line is written;
                // nothing is stored on the player identity in that case.
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
                final MetricsListener mediaMetricsListener = mediaMetricsManager == null
                        ? null : new MetricsListener(context, mediaMetricsManager.createPlaybackSession());
                if (mediaMetricsListener == null) {
                    Logger.log("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    if (shouldOwnSession) {
                        player.collector.listeners.add(mediaMetricsListener);
                    }
                    final LogSessionId sessionId = mediaMetricsListener.playbackSession.getSessionId();
                    // The holder is updated under the identity's lock, and checkState requires the
                    // previous value to be the none id, so a PlayerIdentity takes a session id
                    // only once; running a second time on the same identity fails the check.
                    synchronized (playerId) {
                        LogSessionId previous = (LogSessionId) playerId.sessionHolder.value;
                        Checks.checkState(LogSessionIds.isNone(previous));
                        playerId.sessionHolder.value = sessionId;
                    }
                }
                break;
        }
    }
}
