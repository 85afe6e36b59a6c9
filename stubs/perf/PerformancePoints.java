// Stand-in for a media library's performance-point helper: the default point is 1280x720 at 60 fps.
package perf;

import android.media.MediaCodecInfo;

public final class PerformancePoints {
    public static void prepare() {
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint defaultPoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }
}
