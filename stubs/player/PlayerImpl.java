// Stand-in for a media library's player (renamed player.PlayerImpl): one window; it keeps its playback info, sources and analytics listeners, and takes each update as given.
package player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.Period;

public class PlayerImpl {
    public final Collector collector = new Collector();
    public final List holders = new ArrayList();
    public final Period period = new Period();
    public PlaybackInfo playbackInfo;
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public int maskingWindowIndex;
    public long maskingWindowPosition;

    public PlayerImpl(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public int currentWindowIndex() {
        return playbackInfo.timeline.isEmpty() ? maskingWindowIndex : 0;
    }

    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityPosition, int oldWindowIndex) {
        // Only stores the info; the library's player also tells its listeners of timeline,
        // position and discontinuity changes.
        this.playbackInfo = info;
    }

    /** The player's analytics collector: the listeners it reports to. */
    public static final class Collector {
        public final List<Object> listeners = new CopyOnWriteArrayList<>();
    }
}
