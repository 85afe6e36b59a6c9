// Stand-in for a media library's log-session-id helper (renamed analytics.LogSessionIds).
package analytics;

import android.media.metrics.LogSessionId;

public final class LogSessionIds {
    private LogSessionIds() {
    }

    public static boolean isNone(LogSessionId id) {
        return LogSessionId.LOG_SESSION_ID_NONE.equals(id);
    }
}
