// Stand-in for a media library's playback exception (renamed media.PlaybackError): the error it wraps.
package media;

public final class PlaybackError extends Exception {
    private PlaybackError(Throwable cause) {
        super(cause);
    }

    public static PlaybackError fromException(Exception cause, long positionMs) {
        return new PlaybackError(cause);
    }
}
