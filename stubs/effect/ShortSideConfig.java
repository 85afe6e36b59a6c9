// Stand-in for a media-export library's resize effect (renamed effect.ShortSideConfig): the short side the output is scaled to.
package effect;

public final class ShortSideConfig {
    public final int shortSide;

    public ShortSideConfig(int width, int shortSide, boolean option) {
        this.shortSide = shortSide;
    }
}
