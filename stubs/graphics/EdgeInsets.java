// Stand-in for AndroidX's Insets (renamed graphics.EdgeInsets): the top and bottom insets in px.
package graphics;

public final class EdgeInsets {
    public final int top;
    public final int bottom;

    public EdgeInsets(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
