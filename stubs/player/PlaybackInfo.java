// Stand-in for a media library's playback info (renamed player.PlaybackInfo): timeline, playing period, requested and current position.
package player;

import media.Timeline;
import source.PeriodId;

public final class PlaybackInfo {
    public final Timeline timeline;
    public final PeriodId periodId;
    public final long requestedPosition;
    public final long position;

    public PlaybackInfo(Timeline timeline, PeriodId periodId, long requestedPosition, long position) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPosition = requestedPosition;
        this.position = position;
    }
}
