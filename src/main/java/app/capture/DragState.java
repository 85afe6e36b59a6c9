package app.capture;

import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Drag state of a WebView (read-only)
 * Describes a drag over the WebView: the starting down position, the move offset and the WebView it belongs to
 * The class is immutable (final fields) and has equals/hashCode/toString, so it behaves as a value object
 */
public final class DragState {
    /**
     * Raw screen X of the down where the drag started
     */
    public final float downX;

    /**
     * Raw screen Y of the down where the drag started
     */
    public final float downY;

    /**
     * X offset (position at drag start minus the down position)
     */
    public final float dx;

    /**
     * Y offset (position at drag start minus the down position)
     */
    public final float dy;

    /**
     * The WebView the drag belongs to
     */
    public final WebView nativeWebView;

    /**
     * Records where the drag started and the WebView it belongs to
     *
     * @param downX the X coordinate where the drag started
     * @param downY the Y coordinate where the drag started
     * @param dx the X offset
     * @param dy the Y offset
     * @param nativeWebView the WebView the drag belongs to
     */
    public DragState(float downX, float downY, float dx, float dy, WebView nativeWebView) {
        // downX and downY are raw screen coordinates of the stored down. dx and dy are the move
        // minus the down at drag start, e.g. down (100, 200) and move (112, 205) give dx 12, dy 5.
        // They are not updated afterwards.
        this.downX = downX;
        this.downY = downY;
        this.dx = dx;
        this.dy = dy;
        this.nativeWebView = nativeWebView;
    }

    /**
     * Tells whether two DragState instances are equal
     * Compares every field (the floats exactly, with Float.compare, and the WebViews)
     *
     * @param other the object to compare with
     * @return true if the two objects are equal, otherwise false
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DragState)) {
            return false;
        }
        DragState dragState = (DragState) other;

        // Compare each field
        if (Float.compare(this.downX, dragState.downX) != 0) {
            return false;
        }
        if (Float.compare(this.downY, dragState.downY) != 0) {
            return false;
        }
        if (Float.compare(this.dx, dragState.dx) != 0) {
            return false;
        }
        if (Float.compare(this.dy, dragState.dy) != 0) {
            return false;
        }
        // This is null-tolerant: two null WebViews count as equal.
        if (!Intrinsics.areEqual(this.nativeWebView, dragState.nativeWebView)) {
            return false;
        }
        return true;
    }

    /**
     * Computes the hash code
     * From every field, in keeping with equals (objects that are equal have equal hash codes)
     *
     * @return the hash code
     */
    @Override
    public final int hashCode() {
        // Combine the hash of each field
        int result = Float.hashCode(this.downX);
        // Float.hashCode uses the same bit view as Float.compare, so equal states hash alike.
        result = result * 31 + Float.hashCode(this.downY);
        result = result * 31 + Float.hashCode(this.dx);
        result = result * 31 + Float.hashCode(this.dy);
        // nativeWebView may be null
        return result * 31 + (this.nativeWebView == null ? 0 : this.nativeWebView.hashCode());
    }

    /**
     * Returns the object as a string, in the form:
     * Drag(downX=${this.downX}, downY=${this.downY}, dx=${this.dx}, dy=${this.dy}, nativeWebView=${this.nativeWebView})
     *
     * @return the object as a string
     */
    @Override
    public final String toString() {
        // Every field goes into the string
        return "Drag(downX=" + this.downX + ", downY=" + this.downY + ", dx=" + this.dx + ", dy=" + this.dy + ", nativeWebView=" + this.nativeWebView + ")";
    }
}
