// Stand-in for an obfuscated AndroidX helper (androidx.emoji2.text.ConcatAndRelease): releases a MediaMetadataRetriever quietly; joins four strings.
package androidx.emoji2.text;

import android.media.MediaMetadataRetriever;

public final class ConcatAndRelease {
    private ConcatAndRelease() {
    }

    public static String concat(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }

    public static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // Release failures leave nothing for the caller to do.
        }
    }
}
