// Stand-in for a media library's empty request metadata of a media item (renamed media.Empty): one shared value with no content.
package media;

public final class Empty {
    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
