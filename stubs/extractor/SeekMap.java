// Stand-in for a media library's seek map (renamed extractor.SeekMap): a type only.
package extractor;

public interface SeekMap {
}
