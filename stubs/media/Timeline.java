// Stand-in for a media library's timeline (renamed media.Timeline): its periods by uid, each with its start in the window.
package media;

import java.util.LinkedHashMap;
import java.util.Map;

public class Timeline {
    public final Map<Object, Long> periods = new LinkedHashMap<>();

    public Timeline(Map<Object, Long> positionsInWindow) {
        periods.putAll(positionsInWindow);
    }

    public boolean isEmpty() {
        return periods.isEmpty();
    }

    /** Fills period for the period with that uid, which must be in this timeline. */
    public Period getPeriodByUid(Object uid, Period period) {
        period.positionInWindow = periods.get(uid);
        return period;
    }
}
