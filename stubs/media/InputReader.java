// Stand-in for a media library's extractor input (renamed media.InputReader): bytes that an extractor peeks at from the start.
package media;

public class InputReader {
    private final byte[] data;

    public InputReader(byte[] data) {
        this.data = data;
    }

    /** Copies up to length leading bytes into target and gives how many there were. */
    public int peek(byte[] target, int length) {
        // Always reads from the first byte and moves no peek position, unlike the library's input.
        int n = Math.min(length, data.length);
        System.arraycopy(data, 0, target, 0, n);
        return n;
    }
}
