// Stand-in for a media-export library's ExportException (renamed transform.ExportException): why an export failed.
package transform;

public class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }

    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
