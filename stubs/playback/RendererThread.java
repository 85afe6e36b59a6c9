// Stand-in for an audio renderer thread of a media library (renamed playback.RendererThread): the listener it reports to.
package playback;

public final class RendererThread {
    public final PlaybackListener listener;

    public RendererThread(PlaybackListener listener) {
        this.listener = listener;
    }
}
