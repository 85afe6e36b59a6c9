// Stand-in for a media library's MediaCodecUtil: the device's decoders for a format (none are listed here).
package codec;

import formats.FormatSpec;

import immutable.FixedList;

public final class CodecUtil {
    public static FixedList getDecoderInfos(CodecSelector selector, FormatSpec format, boolean secure) throws DecoderQueryException {
        return new FixedList();
    }
}
