/*
 * Launches the app host and checks its web bridge end to end. It covers the JS interface's allowed
 * origins, its document-start script and the plugin headers embedded in that script. It also
 * checks that a subframe's message is ignored, that each of the six plugins answers a known
 * method, and that an unknown method comes back as UNIMPLEMENTED.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import app.capture.AllowedOriginsReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheBridgeWithItsSixPlugins() throws Exception {
        AppHost host = AppHost.launch();
        assertEquals("RentaNo", host.activity().getString(R.string.app_name));
        WebView webView = host.activity().getBridge().getWebView();
        // The plugins' JS interface goes in at document start, for the configured origins.
        Set<String> origins = AllowedOriginsReader.getAllowedOrigins(host.activity());
        assertEquals(origins, WebViewCompat.getAllowedOriginRules(webView, "androidBridge"));
        String script = WebViewCompat.getDocumentStartScripts(webView).get(0);
        assertTrue(script.contains("return w.Capacitor.nativePromise('AppState', 'write', _options)"));
        // 16 is the length of "PluginHeaders = ". Dropping the script's final character leaves
        // only the JSON array, with one header per plugin.
        JSONArray headers = new JSONArray(script.substring(script.indexOf("PluginHeaders = ") + 16, script.length() - 1));
        assertEquals(6, headers.length());
        // The page's messages come through its androidBridge listener; a subframe's are dropped.
        WebViewCompat.postWebMessage(webView, "androidBridge",
                "{\"pluginId\":\"AppLock\",\"methodName\":\"status\",\"options\":{}}", false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.drain().isEmpty());
        // Each answer is JS the bridge queues, which reaches the page through TwoArgRunnable case 27.
        String[][] calls = {
            {"AppState", "read", "{\"name\":\"state\"}"}, {"Gallery", "checkAccess", "{}"},
            {"Cleanup", "cancelBackup", "{}"}, {"AppLock", "status", "{}"},
            {"Squeeze", "cancel", "{}"}, {"Friends", "send", "{}"},
        };
        for (String[] c : calls) {
            // Each call is sent as the same JSON message the page posts: pluginId, methodName and
            // options.
            List<JSONObject> got = host.send("{\"pluginId\":\"" + c[0] + "\",\"methodName\":\"" + c[1]
                    + "\",\"options\":" + c[2] + "}");
            // A call may produce several outputs, and its answer is the last one.
            JSONObject answer = got.get(got.size() - 1);
            assertEquals(c[0], answer.getString("pluginId"));
            // A successful answer has no error object, so null is compared and the check passes.
            // Only an error whose code is UNIMPLEMENTED fails it.
            assertNotEquals("UNIMPLEMENTED", answer.optJSONObject("error") == null
                    ? null : answer.getJSONObject("error").optString("code"));
        }
        // A plugin that exists, with a method name it does not have.
        List<JSONObject> unknown = host.send("{\"pluginId\":\"AppState\",\"methodName\":\"nope\",\"options\":{}}");
        assertEquals("UNIMPLEMENTED", unknown.get(0).getJSONObject("error").getString("code"));
    }
}
