// Stand-in for androidx.webkit's WebViewCompat: document-start scripts and web-message listeners
// are recorded per WebView (the page does not run here); a test or host plays the page, which is
// served from https://localhost, by posting a message to a listener with postWebMessage.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class WebViewCompat {
    private static final WeakHashMap<WebView, List<String>> SCRIPTS = new WeakHashMap<>();
    private static final WeakHashMap<WebView, Map<String, WebMessageListener>> LISTENERS = new WeakHashMap<>();
    private static final WeakHashMap<WebView, Map<String, Set<String>>> RULES = new WeakHashMap<>();
    private static final String PAGE_ORIGIN = "https://localhost";

    /** A page message listener, as registered under a JS object name. */
    public interface WebMessageListener {
        /**
         * This stub declares JSONException, which the androidx.webkit listener method does not.
         */
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                JavaScriptReplyProxy replyProxy) throws org.json.JSONException;
    }

    private WebViewCompat() {
    }

    /**
     * The allowed origins are ignored here, so the script is only recorded; androidx.webkit
     * applies it just to frames whose origin matches one of the rules.
     */
    public static ScriptHandler addDocumentStartJavaScript(WebView webView, String script, Set<String> allowedOrigins) {
        List<String> scripts = SCRIPTS.computeIfAbsent(webView, w -> new ArrayList<>());
        scripts.add(script);
        return () -> scripts.remove(script);
    }

    /** The document-start scripts now installed on the WebView. */
    public static List<String> getDocumentStartScripts(WebView webView) {
        return SCRIPTS.getOrDefault(webView, new ArrayList<>());
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
            WebMessageListener listener) {
        LISTENERS.computeIfAbsent(webView, w -> new LinkedHashMap<>()).put(jsObjectName, listener);
        RULES.computeIfAbsent(webView, w -> new LinkedHashMap<>()).put(jsObjectName, allowedOriginRules);
    }

    /** The origins a listener was registered for. */
    public static Set<String> getAllowedOriginRules(WebView webView, String jsObjectName) {
        return RULES.getOrDefault(webView, new LinkedHashMap<>()).get(jsObjectName);
    }

    /** The page posts data to the JS object name; false when no listener takes it from the page's origin. */
    public static boolean postWebMessage(WebView webView, String jsObjectName, String data, boolean isMainFrame)
            throws org.json.JSONException {
        Map<String, WebMessageListener> listeners = LISTENERS.get(webView);
        WebMessageListener listener = listeners == null ? null : listeners.get(jsObjectName);
        if (listener == null || !getAllowedOriginRules(webView, jsObjectName).contains(PAGE_ORIGIN)) return false;
        listener.onPostMessage(webView, new WebMessageCompat(data), Uri.parse(PAGE_ORIGIN), isMainFrame,
                new JavaScriptReplyProxy());
        return true;
    }
}
