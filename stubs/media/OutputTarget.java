// Stand-in for a media library's extractor output (renamed media.OutputTarget): the tracks an extractor feeds.
package media;

public interface OutputTarget {
}
