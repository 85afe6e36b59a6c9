// Stand-in for a media-export library's Effects (renamed transform.Effects): the export stand-in applies no effects, so the lists are not kept.
package transform;

import java.util.Collections;
import java.util.List;

public final class Effects {
    public static final Effects NONE = new Effects(Collections.emptyList(), Collections.emptyList());

    public Effects(List<?> audioEffects, List<?> videoEffects) {
    }
}
