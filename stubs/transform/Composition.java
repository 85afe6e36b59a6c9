// Stand-in for a media-export library's Composition (renamed transform.Composition): the composition passed to export listeners; the app only names the type.
package transform;

public final class Composition {
}
