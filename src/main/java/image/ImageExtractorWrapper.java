/*
 * Adapts a SignatureExtractor to TrackExtractor for still images. Kind 1 builds a BMP extractor
 * and any other kind builds a PNG one, each from a leading signature value and a MIME type. Every
 * interface method forwards to that extractor, and both branches of each switch make the same
 * call. So kind matters only at construction, and release does nothing.
 */
package image;

import com.google.android.gms.internal.ads.PositionHolder;

import media.InputReader;
import media.OutputTarget;
import media.SignatureExtractor;
import media.TrackExtractor;

public final class ImageExtractorWrapper implements TrackExtractor {
    public final SignatureExtractor extractor;
    public final int kind;

    /**
     * A final field must be assigned before the constructor returns, so the extractor is set on
     * both branches of the switch.
     */
    public ImageExtractorWrapper(int kind) {
        this.kind = kind;
        // 0x424D and 0x8950 are the leading bytes of BMP and PNG files
        switch (kind) {
            case 1:
                this.extractor = new SignatureExtractor(16973, "image/bmp", 2);
                return;
            default:
                this.extractor = new SignatureExtractor(35152, "image/png", 2);
                return;
        }
    }

    @Override
    public final void release() {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final int read(InputReader input, PositionHolder holder) {
        switch (this.kind) {
            case 0:
                return this.extractor.read(input, holder);
            default:
                return this.extractor.read(input, holder);
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (this.kind) {
            case 0:
                this.extractor.seek(position, timeUs);
                return;
            default:
                this.extractor.seek(position, timeUs);
                return;
        }
    }

    @Override
    public final boolean sniff(InputReader input) {
        switch (this.kind) {
            case 0:
                return this.extractor.sniff(input);
            default:
                return this.extractor.sniff(input);
        }
    }

    @Override
    public final void init(OutputTarget output) {
        switch (this.kind) {
            case 0:
                this.extractor.init(output);
                return;
            default:
                this.extractor.init(output);
                return;
        }
    }
}
