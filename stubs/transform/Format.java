// Stand-in for a media-export library's Format (renamed transform.Format): a track format passed to export listeners; the app only names the type.
package transform;

public final class Format {
}
