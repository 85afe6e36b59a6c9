// Stand-in for a media library's player id (renamed analytics.PlayerIdentity): the log session id it is known by, none at first.
package analytics;

import android.media.metrics.LogSessionId;

public final class PlayerIdentity {
    public final SessionHolder sessionHolder = new SessionHolder();

    public static final class SessionHolder {
        public Object value = LogSessionId.LOG_SESSION_ID_NONE;
    }
}
