// Stand-in for the device's video files and codecs, which Robolectric lacks: a minimal MP4 (ftyp;
// moov with the mvhd duration and the tkhd picture size; mdat holding one JPEG key frame and the
// coded payload). The camera (the start's recordVideo action) and the encoder stand-in write it;
// the device's MediaMetadataRetriever (the start's shadow) reads it.
package host;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DeviceVideo {
    public final long durationMs;
    public final int width;
    public final int height;
    /** The key frame, JPEG-coded. */
    public final byte[] frame;

    private DeviceVideo(long durationMs, int width, int height, byte[] frame) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        this.frame = frame;
    }

    /**
     * The file's start: ftyp, moov and the mdat header with the key frame. The mdat box is sized so
     * that the whole file is totalBytes long (at least the start itself); the caller writes the rest
     * of the payload.
     */
    public static byte[] start(int width, int height, long durationMs, byte[] jpeg, long totalBytes) throws IOException {
        ByteArrayOutputStream boxes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(boxes);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(8 + 108 + 8 + 92);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0); // version 0, no flags
        out.writeLong(0); // creation and modification times
        out.writeInt(1000); // timescale: milliseconds
        out.writeInt((int) durationMs);
        // Rate, volume and matrix stay zero here, where MP4 writers put a rate of 1.0, full volume
        // and the identity matrix.
        out.write(new byte[108 - 28]);
        out.writeInt(8 + 92);
        out.writeBytes("trak");
        out.writeInt(92);
        out.writeBytes("tkhd");
        out.write(new byte[76]); // version, flags, times, track id, duration, layer, volume, matrix
        out.writeInt(width << 16);
        out.writeInt(height << 16);
        long mdat = Math.max(8 + jpeg.length, totalBytes - boxes.size());
        out.writeInt((int) mdat);
        out.writeBytes("mdat");
        out.write(jpeg);
        return boxes.toByteArray();
    }

    /** Reads a file written by start(), or null when it is not one. */
    public static DeviceVideo read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(stream));
        long durationMs = -1;
        int width = 0;
        int height = 0;
        byte[] type = new byte[4];
        while (true) {
            int size;
            try {
                size = in.readInt();
            } catch (IOException end) {
                return null;
            }
            in.readFully(type);
            String box = new String(type, "US-ASCII");
            if (box.equals("moov") || box.equals("trak")) continue;
            // Sizes 1 (a 64-bit size follows) and 0 (the box runs to the end), which MP4 allows,
            // end the read with null here.
            if (size < 8) return null;
            byte[] body = new byte[box.equals("mdat") ? 0 : size - 8];
            in.readFully(body);
            DataInputStream bodyIn = new DataInputStream(new java.io.ByteArrayInputStream(body));
            if (box.equals("mvhd")) {
                // Only the version 0 layout is read: a version 1 mvhd, with 64-bit times, would
                // give a wrong timescale and duration here.
                bodyIn.skipBytes(12);
                int timescale = bodyIn.readInt();
                durationMs = timescale > 0 ? bodyIn.readInt() * 1000L / timescale : -1;
            } else if (box.equals("tkhd")) {
                bodyIn.skipBytes(76);
                width = bodyIn.readInt() >>> 16;
                height = bodyIn.readInt() >>> 16;
            } else if (box.equals("mdat")) {
                if (durationMs < 0 || width <= 0) return null;
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                int last = -1;
                for (int c; (c = in.read()) != -1; last = c) {
                    jpeg.write(c);
                    if (last == 0xFF && c == 0xD9) break; // the JPEG's end of image
                }
                return new DeviceVideo(durationMs, width, height, jpeg.toByteArray());
            }
        }
    }
}
