// Stand-in for a media library's video frame metadata listener.
package timing;

import common.FrameInfo;

public interface FrameCallback {
    void dispatchFrame(long time, FrameInfo frameInfo);
}
