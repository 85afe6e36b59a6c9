// Stand-in for a media library's encoder selector: its default ordering.
package media;

import config.Ordering;

public final class CodecSelector {
    public static final Ordering DEFAULT_ORDER = new Ordering();
}
