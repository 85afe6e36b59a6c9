// Stand-in for a media library's playlist timeline (renamed player.LongPressTask): the child timelines, one per source, with all their periods.
package player;

import java.util.Collections;

import media.Timeline;

public final class LongPressTask extends Timeline {
    public final Timeline[] timelines;

    public LongPressTask(Timeline... timelines) {
        super(Collections.emptyMap());
        this.timelines = timelines;
        for (Timeline child : timelines) periods.putAll(child.periods);
    }
}
