package io.github.webview_native_ui.engine;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The engine's PNG writer: 8-bit RGBA, no filter, one IDAT chunk. */
public final class NativeUIPng {
    public static final NativeUIPng INSTANCE = new NativeUIPng();

    private NativeUIPng() {
    }

    /** Writes the bitmap's pixels as a PNG; false for a recycled or empty bitmap. */
    public boolean writePng(Bitmap bitmap, OutputStream out) throws IOException {
        if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return false;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        // Bit depth 8, colour type 6 (RGBA), deflate, filter method 0, no interlace.
        ihdr.write(new byte[] {8, 6, 0, 0, 0});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] row = new int[width];
        byte[] line = new byte[1 + width * 4];
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
            for (int y = 0; y < height; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    int argb = row[x];
                    line[1 + x * 4] = (byte) (argb >> 16);
                    line[2 + x * 4] = (byte) (argb >> 8);
                    line[3 + x * 4] = (byte) argb;
                    line[4 + x * 4] = (byte) (argb >>> 24);
                }
                deflater.write(line);
            }
        }
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        writeChunk(out, "IHDR", header.toByteArray());
        writeChunk(out, "IDAT", data.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        out.flush();
        return true;
    }

    private static void writeChunk(OutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream chunk = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        chunk.writeInt(body.length);
        chunk.write(name);
        chunk.write(body);
        chunk.writeInt((int) crc.getValue());
    }
}
