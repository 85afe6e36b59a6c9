// Stand-in for a media library's MediaItem (renamed media.MediaItem): a source with its clipping.
package media;

public final class MediaItem {
    public final ConfigHolder clipping;
    public final LocalConfig localConfig;

    /** The id, extractor factory, defaults and request are accepted for the callers and not kept. */
    public MediaItem(String mediaId, ConfigHolder clipping, LocalConfig localConfig, ExtractorFactory extractors,
            Defaults defaults, Empty request) {
        this.clipping = clipping;
        this.localConfig = localConfig;
    }
}
