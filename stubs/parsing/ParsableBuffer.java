// Stand-in for a media library's ParsableByteArray: reads big-endian values from a byte array.
package parsing;

public class ParsableBuffer {
    private final byte[] data;
    private int position;

    public ParsableBuffer(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        // No range check, unlike the library, which throws outside zero to the limit.
        this.position = position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public void readBytes(byte[] target, int offset, int length) {
        System.arraycopy(data, position, target, offset, length);
        position += length;
    }
}
