// Stand-in for a media-export library's ExportResult (renamed transform.ExportResult): the result passed to export listeners; the app only names the type.
package transform;

public final class ExportResult {
}
