// Stand-in for a media library's MIME helpers (renamed media.MimeTypes): normalising a MIME type and telling video ones.
package media;

import java.util.Locale;

public final class MimeTypes {
    private MimeTypes() {
    }

    public static String normalizeMime(String mime) {
        return mime == null ? null : mime.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isVideo(String mime) {
        return mime != null && mime.startsWith("video/");
    }
}
