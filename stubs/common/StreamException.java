// Stand-in for a media library's stream failure (renamed common.StreamException).
package common;

public final class StreamException extends Exception {
    public StreamException(String message) {
        super(message);
    }
}
