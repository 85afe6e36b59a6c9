// Stand-in for a media library's encoder ranking function.
package common;

import android.media.MediaCodecInfo;

public interface RankFunction {
    int getEncoderRank(MediaCodecInfo info);
}
