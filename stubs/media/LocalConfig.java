// Stand-in for a media library's local configuration of a media item (renamed media.LocalConfig): the source Uri and an end time.
package media;

import android.net.Uri;

import collect.Nothing;

import java.util.List;

public final class LocalConfig {
    public final Uri uri;
    /** End of the item in ms; negative (unset) means the whole source. */
    public final long endMs;

    /** The mime type, extra and lists are accepted for the callers and not kept. */
    public LocalConfig(Uri uri, String mimeType, Object extra, List<?> extras, Nothing streamKeys, long endMs) {
        this.uri = uri;
        this.endMs = endMs;
    }
}
