// Stand-in for a media library's MediaCodecInfo wrapper: its capabilities.
package codec;

import android.media.MediaCodecInfo;

public class CodecInfo {
    public MediaCodecInfo.CodecCapabilities capabilities;
}
