// Stand-in for a media library's default set of container extractors (renamed media.Extractors): a token, as nothing is parsed.
package media;

public final class Extractors {
}
