// Stand-in for a player's worker thread of a media library (renamed playback.PlayerWorker): the listener it reports to.
package playback;

public final class PlayerWorker {
    public final PlaybackListener listener;

    public PlayerWorker(PlaybackListener listener) {
        this.listener = listener;
    }
}
