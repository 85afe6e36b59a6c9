// Stand-in for a media library's throwing task (renamed playback.PlaybackTask).
package playback;

public interface PlaybackTask {
    void run() throws Exception;
}
