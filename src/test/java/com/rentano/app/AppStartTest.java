package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheBridgeWithItsSixPlugins() throws Exception {
        AppHost host = AppHost.launch();
        assertEquals("RentaNo", host.activity().getString(R.string.app_name));
        WebView webView = host.activity().getBridge().getWebView();
        assertNotNull(Shadows.shadowOf(webView).getJavascriptInterface("androidBridge"));
        String[][] calls = {
            {"AppState", "read", "{\"name\":\"state\"}"}, {"Gallery", "checkAccess", "{}"},
            {"Cleanup", "cancelBackup", "{}"}, {"AppLock", "status", "{}"},
            {"Squeeze", "cancel", "{}"}, {"Friends", "send", "{}"},
        };
        for (String[] c : calls) {
            List<JSONObject> got = host.send("{\"pluginId\":\"" + c[0] + "\",\"methodName\":\"" + c[1]
                    + "\",\"options\":" + c[2] + "}");
            JSONObject answer = got.get(got.size() - 1);
            assertEquals(c[0], answer.getString("pluginId"));
            assertNotEquals("UNIMPLEMENTED", answer.optJSONObject("error") == null
                    ? null : answer.getJSONObject("error").optString("code"));
        }
        List<JSONObject> unknown = host.send("{\"pluginId\":\"AppState\",\"methodName\":\"nope\",\"options\":{}}");
        assertEquals("UNIMPLEMENTED", unknown.get(0).getJSONObject("error").getString("code"));
        assertTrue(host.send("{\"pluginId\":\"Friends\",\"methodName\":\"send\",\"options\":{}}")
                .get(0).getJSONObject("error").getString("code").equals("NO_FRIEND"));
    }
}
