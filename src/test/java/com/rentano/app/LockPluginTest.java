/*
 * Tests the AppLock plugin through AppHost, turning on a secure device lock with setLock and
 * answering the system prompt with answerPrompt. last() is shared with FriendsPluginTest and
 * returns only the final answer of a send. reason() runs a full authenticate-then-answer round and
 * returns the resulting error code.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPluginTest {
    /**
     * This is package-private so other tests can import it statically. If a send yields no answer,
     * got.get(-1) throws and the test fails.
     */
    static JSONObject last(AppHost host, String line) throws Exception {
        List<JSONObject> got = host.send(line);
        return got.get(got.size() - 1);
    }

    private static String reason(AppHost host, String answer) throws Exception {
        host.send("{\"pluginId\":\"AppLock\",\"methodName\":\"authenticate\",\"options\":{}}");
        // The prompt's answer is the last line, and it must be an error, or getJSONObject throws.
        return last(host, "{\"host\":\"answerPrompt\",\"with\":\"" + answer + "\"}")
                .getJSONObject("error").getString("code");
    }

    @Test
    public void statusFollowsTheDeviceLock() throws Exception {
        AppHost host = AppHost.launch();
        String status = "{\"pluginId\":\"AppLock\",\"methodName\":\"status\",\"options\":{}}";
        // A new host starts without a secure lock, so status reports NO_LOCK.
        assertEquals("{\"available\":false,\"reason\":\"NO_LOCK\"}", last(host, status).getJSONObject("data").toString());
        host.send("{\"host\":\"setLock\",\"secure\":true}");
        assertEquals("{\"available\":true,\"reason\":\"ok\"}", last(host, status).getJSONObject("data").toString());
    }

    @Test
    public void authenticateShowsTheDevicePromptAndResolvesOnSuccess() throws Exception {
        AppHost host = AppHost.launch();
        host.send("{\"host\":\"setLock\",\"secure\":true}");
        // authenticate gives no answer until the prompt has been answered.
        assertTrue(host.send("{\"pluginId\":\"AppLock\",\"methodName\":\"authenticate\",\"options\":{}}").isEmpty());
        List<JSONObject> got = host.send("{\"host\":\"answerPrompt\",\"with\":\"success\"}");
        // The first reply describes the prompt that was shown, including the app's title, and the
        // second reply resolves the call.
        assertEquals("RentaNo", got.get(0).getString("title"));
        assertTrue(got.get(1).getJSONObject("data").getBoolean("ok"));
    }

    @Test
    public void authenticateRejectsCancelAndAMissingLock() throws Exception {
        AppHost host = AppHost.launch();
        // Without a secure lock, authenticate fails at once with NO_LOCK instead of showing a
        // prompt.
        assertEquals("NO_LOCK", last(host, "{\"pluginId\":\"AppLock\",\"methodName\":\"authenticate\",\"options\":{}}")
                .getJSONObject("error").getString("code"));
        host.send("{\"host\":\"setLock\",\"secure\":true}");
        assertEquals("CANCELLED", reason(host, "cancel"));
    }
}
