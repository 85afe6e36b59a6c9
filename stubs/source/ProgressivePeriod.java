// Stand-in for a media library's progressive media period (renamed source.ProgressivePeriod): it keeps the seek map its extractor found.
package source;

import extractor.SeekMap;

public final class ProgressivePeriod {
    public SeekMap seekMap;

    public void applySeekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }
}
