// Stand-in for a media library's frame-timing probe: records nothing here.
package timing;

import common.FrameInfo;

public final class FrameTiming {
    public static void onFrameStart(long time, FrameInfo frameInfo, boolean enabled) {
    }

    public static void onFrameEnd(long time, FrameInfo frameInfo, boolean enabled) {
    }
}
