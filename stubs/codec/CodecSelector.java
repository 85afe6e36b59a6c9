// Stand-in for a media library's MediaCodecSelector: the default one.
package codec;

public class CodecSelector {
    public static final CodecSelector DEFAULT = new CodecSelector();
}
