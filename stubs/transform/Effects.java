// Stand-in for a media-export library's Effects (renamed transform.Effects): the video effects of an edited item.
package transform;

import java.util.Collections;
import java.util.List;

public final class Effects {
    public static final Effects NONE = new Effects(Collections.emptyList(), Collections.emptyList());
    public final List<?> videoEffects;

    /**
     * Drops the audio effects; the library's Effects keeps both lists.
     */
    public Effects(List<?> audioEffects, List<?> videoEffects) {
        this.videoEffects = videoEffects;
    }
}
