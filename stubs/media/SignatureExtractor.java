// Stand-in for a media library's single-sample extractor (renamed media.SignatureExtractor): it knows a file by its leading bytes; it parses no samples, so a read ends the input.
package media;

import com.google.android.gms.internal.ads.PositionHolder;

public final class SignatureExtractor implements TrackExtractor {
    private final int signature;
    private final int signatureLength;

    public SignatureExtractor(int signature, String mimeType, int signatureLength) {
        this.signature = signature;
        this.signatureLength = signatureLength;
    }

    /** True when the input starts with the signature, read big-endian. */
    @Override
    public boolean sniff(InputReader input) {
        byte[] head = new byte[signatureLength];
        if (input.peek(head, signatureLength) < signatureLength) return false;
        int value = 0;
        for (byte b : head) value = (value << 8) | (b & 0xFF);
        return value == signature;
    }

    /**
     * Opens no track, unlike the library's single-sample extractor, whose init outputs one track
     * of the given MIME type.
     */
    @Override
    public void init(OutputTarget output) {
    }

    /** -1: the end of the input. */
    @Override
    public int read(InputReader input, PositionHolder seekPosition) {
        return -1;
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void release() {
    }
}
