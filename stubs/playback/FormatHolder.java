// Stand-in for a media library's format holder (renamed playback.FormatHolder): the format last read.
package playback;

public final class FormatHolder {
    public Object format;
}
