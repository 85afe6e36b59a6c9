// Stand-in for an obfuscated AndroidX helper (androidx.emoji2.text.t_2): releases a MediaMetadataRetriever quietly; joins four strings.
package androidx.emoji2.text;

import android.media.MediaMetadataRetriever;

public final class t_2 {
    private t_2() {
    }

    public static String j(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }

    public static void l(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // Release failures leave nothing for the caller to do.
        }
    }
}
