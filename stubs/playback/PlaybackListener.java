// Stand-in for a media library's playback listeners (renamed playback.PlaybackListener): the listener that PlaybackSession, RendererThread and PlayerWorker report to.
package playback;

import media.PlaybackError;

public interface PlaybackListener {
    void onError(PlaybackError error);

    void onFormatEncoding(int encoding);

    void sendEvent(int eventId, Object event);
}
