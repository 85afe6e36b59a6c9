// Stand-in for a playback session of a media library (renamed playback.PlaybackSession): the listener it reports to.
package playback;

public final class PlaybackSession {
    public final PlaybackListener listener;

    public PlaybackSession(PlaybackListener listener) {
        this.listener = listener;
    }
}
