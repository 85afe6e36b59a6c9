// Stand-in for a media-export library's EditedMediaItem (renamed transform.EditedItem): the media item to export.
package transform;

import media.MediaItem;

public final class EditedItem {
    public final MediaItem mediaItem;
    public final Effects effects;

    public EditedItem(EditedItemBuilder builder) {
        this.mediaItem = builder.mediaItem;
        this.effects = builder.effects;
    }
}
