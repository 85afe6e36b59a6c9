// Stand-in for a media-export library's resize effect (renamed effect.ShortSideConfig): the export stand-in does not scale, so the values are not kept.
package effect;

public final class ShortSideConfig {
    public ShortSideConfig(int width, int shortSide, boolean option) {
    }
}
