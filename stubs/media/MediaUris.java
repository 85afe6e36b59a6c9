// Stand-in for a media library's MediaStore URI helper (renamed media.MediaUris): the Downloads collection.
package media;

import android.net.Uri;
import android.provider.MediaStore;

public final class MediaUris {
    private MediaUris() {
    }

    public static Uri downloads() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }
}
