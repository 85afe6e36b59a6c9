// Stand-in for a media library's task exception handler (renamed playback.ExceptionHandler).
package playback;

public interface ExceptionHandler {
    void handle(Exception exception);
}
