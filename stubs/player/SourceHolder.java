// Stand-in for a media library's playlist entry (renamed player.SourceHolder): the timeline its source last gave.
package player;

import media.Timeline;

public final class SourceHolder {
    public Timeline timeline;
}
