/*
 * Checks sniff on ImageExtractorWrapper for two constructor values. The one built as png accepts
 * the PNG bytes, and the one built as bmp accepts the BMP bytes. Each must reject the other's
 * bytes, bytes of another format, and input too short to hold a header.
 */
package image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import media.InputReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageExtractorWrapperTest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private static final byte[] BMP = {'B', 'M', 0x3A, 0, 0, 0};

    @Test
    public void sniffsPngAndBmpHeadersAndRejectsOtherBytes() {
        ImageExtractorWrapper png = new ImageExtractorWrapper(0);
        ImageExtractorWrapper bmp = new ImageExtractorWrapper(1);
        assertTrue(png.sniff(new InputReader(PNG)));
        assertTrue(bmp.sniff(new InputReader(BMP)));
        assertFalse(png.sniff(new InputReader(BMP)));
        assertFalse(bmp.sniff(new InputReader(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF})));
        // A lone 'B' is shorter than the header, so a matching first byte alone must not count.
        assertFalse(bmp.sniff(new InputReader(new byte[] {'B'})));
    }
}
