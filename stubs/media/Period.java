// Stand-in for a media library's timeline period (renamed media.Period): where it starts in its window.
package media;

public final class Period {
    public long positionInWindow;
}
