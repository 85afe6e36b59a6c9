// Stand-in for Capacitor's MockCordovaWebViewImpl: only its eval bridge mode, which evaluates the
// queued JS in the WebView through TwoArgRunnable case 27.
package com.getcapacitor.cordova;

import android.webkit.WebView;

public class MockCordovaWebViewImpl {
    public static class CapacitorEvalBridgeMode {
        public final WebView webView;

        public CapacitorEvalBridgeMode(WebView webView) {
            this.webView = webView;
        }
    }
}
