// Stand-in for a media library's MimeTypes.normalizeMimeType.
package formats;

import java.util.Locale;

public final class SnapshotCondition {
    public static String normalize(String mime) {
        return mime == null ? null : mime.toLowerCase(Locale.ROOT);
    }
}
