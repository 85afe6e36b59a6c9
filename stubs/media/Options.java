// Stand-in for a media library's default options of an edited item (renamed media.Options): one shared value with no content.
package media;

public final class Options {
    public static final Options DEFAULT = new Options();

    private Options() {
    }
}
