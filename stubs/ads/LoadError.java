// Stand-in for the ads SDK's LoadAdError (renamed ads.LoadError): an error info for a failed load.
package ads;

public class LoadError extends ErrorInfo {
    public LoadError(String message, int code) {
        super(message, code);
    }
}
