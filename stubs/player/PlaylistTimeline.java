// Stand-in for a media library's playlist timeline (renamed player.PlaylistTimeline): the child timelines, one per source, with all their periods.
package player;

import java.util.Collections;

import media.Timeline;

public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        super(Collections.emptyMap());
        this.timelines = timelines;
        for (Timeline child : timelines) periods.putAll(child.periods);
    }
}
