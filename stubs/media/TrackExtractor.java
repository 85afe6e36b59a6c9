// Stand-in for a media library's Extractor interface (renamed media.TrackExtractor).
package media;

import com.google.android.gms.internal.ads.PositionHolder;

public interface TrackExtractor {
    boolean sniff(InputReader input);

    void init(OutputTarget output);

    int read(InputReader input, PositionHolder seekPosition);

    void seek(long position, long timeUs);

    void release();
}
