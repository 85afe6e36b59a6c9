// Stand-in for the ads SDK's error description (renamed ads.ErrorInfo): message and code.
package ads;

public class ErrorInfo {
    public final String message;
    public final int code;

    public ErrorInfo(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
