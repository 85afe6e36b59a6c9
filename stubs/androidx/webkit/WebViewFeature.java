// Stand-in for androidx.webkit's WebViewFeature: the features this WebView stand-in offers.
package androidx.webkit;

public final class WebViewFeature {
    public static final String DOCUMENT_START_SCRIPT = "DOCUMENT_START_SCRIPT";
    public static final String WEB_MESSAGE_LISTENER = "WEB_MESSAGE_LISTENER";

    private WebViewFeature() {
    }

    /**
     * Fixed answers in this stub: these two features are reported whatever the installed WebView
     * supports.
     */
    public static boolean isFeatureSupported(String feature) {
        return DOCUMENT_START_SCRIPT.equals(feature) || WEB_MESSAGE_LISTENER.equals(feature);
    }
}
