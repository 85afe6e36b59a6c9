/*
 * Checks that Squeeze's shareText answers "chooser" and starts a chooser carrying the text while
 * com.whatsapp.w4b is absent. After the host installs that package on the same launched host, the
 * same request targets the package directly.
 */
package com.rentano.app;

import static com.rentano.app.LockPluginTest.last;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {
    private static final String SHARE = "{\"pluginId\":\"Squeeze\",\"methodName\":\"shareText\",\"options\":{\"text\":\"hi\"}}";

    @Test
    public void sharesToWhatsAppElseTheChooser() throws Exception {
        AppHost host = AppHost.launch();
        assertEquals("chooser", last(host, SHARE).getJSONObject("data").getString("app"));
        JSONObject chooser = last(host, "{\"host\":\"startedActivity\"}");
        // The chooser wraps the share intent as its EXTRA_INTENT, so the shared text sits two
        // levels of extras down.
        assertEquals("hi", chooser.getJSONObject("extras").getJSONObject("android.intent.extra.INTENT")
                .getJSONObject("extras").getString("android.intent.extra.TEXT"));
        host.send("{\"host\":\"installApp\",\"package\":\"com.whatsapp.w4b\"}");
        assertEquals("com.whatsapp.w4b", last(host, SHARE).getJSONObject("data").getString("app"));
        assertEquals("com.whatsapp.w4b", last(host, "{\"host\":\"startedActivity\"}").getString("package"));
    }
}
