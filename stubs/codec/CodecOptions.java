// Stand-in for a media library's decoder query options: flags.
package codec;

public class CodecOptions {
    public int flags;
}
