// Stand-in for a media library's live-playback defaults of a media item (renamed media.Defaults): one shared value with no content.
package media;

public final class Defaults {
    public static final Defaults NONE = new Defaults();

    private Defaults() {
    }
}
