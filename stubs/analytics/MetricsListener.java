// Stand-in for a media library's media-metrics listener (renamed analytics.MetricsListener): it holds the platform playback session that metrics are reported to.
package analytics;

import android.content.Context;
import android.media.metrics.PlaybackSession;

public final class MetricsListener {
    public final PlaybackSession playbackSession;

    public MetricsListener(Context context, PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
