// Stand-in for a media library's rendered-frame info.
package common;

public class FrameInfo {
}
