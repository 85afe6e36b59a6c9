// Stand-in for a media library's format (renamed media.MediaFormat): its PCM encoding.
package media;

public final class MediaFormat {
    public final int encoding;

    public MediaFormat(int encoding) {
        this.encoding = encoding;
    }
}
