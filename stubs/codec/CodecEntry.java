// Stand-in for a media library's decoder entry: its format.
package codec;

public class CodecEntry {
    public Object format;
}
