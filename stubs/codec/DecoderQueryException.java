// Stand-in for a media library's decoder query failure.
package codec;

public class DecoderQueryException extends Exception {
}
