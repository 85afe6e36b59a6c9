// Stand-in for a media library's extractor factory (renamed media.ExtractorFactory): the export stand-in reads no container, so the extractors are not kept.
package media;

public final class ExtractorFactory {
    public ExtractorFactory(Extractors extractors) {
    }
}
