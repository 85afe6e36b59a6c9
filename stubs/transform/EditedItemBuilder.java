// Stand-in for a media-export library's EditedMediaItem.Builder (renamed transform.EditedItemBuilder): the fields the app sets.
package transform;

import collect.Nothing;

import media.MediaItem;
import media.Options;

public final class EditedItemBuilder {
    public MediaItem mediaItem;
    public long durationUs;
    public int frameRate;
    public Effects effects;
    public Options options;
    public Nothing streamKeys;
}
