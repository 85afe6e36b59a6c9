// Stand-in for a media library's MediaCodecUtil: the device's decoders for a format's MIME type, from
// the platform's codec list.
package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import formats.FormatSpec;

import immutable.FixedList;

public final class CodecUtil {
    public static FixedList getDecoderInfos(CodecSelector selector, FormatSpec format, boolean secure) throws DecoderQueryException {
        FixedList infos = new FixedList();
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            for (String type : codec.isEncoder() ? new String[0] : codec.getSupportedTypes()) {
                if (type.equalsIgnoreCase(format.mimeType)) {
                    CodecInfo info = new CodecInfo();
                    info.capabilities = codec.getCapabilitiesForType(type);
                    infos.add(info);
                }
            }
        }
        infos.size = infos.size();
        return infos;
    }
}
