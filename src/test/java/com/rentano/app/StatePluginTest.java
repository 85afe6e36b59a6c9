/*
 * Checks the AppState plugin's write and read. Only the names state and scan are accepted, each
 * stored as gs-<name>.json in the app's files directory. A write stores the given text verbatim
 * and leaves no .tmp file behind; an empty string reads back as empty, while a name never written
 * reads as JSON null. Bad names and a missing data field fail with fixed messages.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatePluginTest {
    private static JSONObject call(AppHost host, String method, String options) throws Exception {
        return host.call("AppState", method, options);
    }

    @Test
    public void writesAndReadsBackTheTwoFiles() throws Exception {
        AppHost host = AppHost.launch();
        // data is a JSON string holding JSON text. Once unescaped it is {"a":1}, and the file must
        // contain exactly that text, unparsed.
        assertTrue(call(host, "write", "{\"name\":\"state\",\"data\":\"{\\\"a\\\":1}\"}").getBoolean("success"));
        File file = new File(host.activity().getFilesDir(), "gs-state.json");
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // No .tmp file may survive beside the target. A write that stages through one has to move
        // or remove it.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals("{\"a\":1}", call(host, "read", "{\"name\":\"state\"}").getJSONObject("data").getString("data"));
        assertTrue(call(host, "write", "{\"name\":\"state\",\"data\":\"\"}").getBoolean("success"));
        assertEquals("", call(host, "read", "{\"name\":\"state\"}").getJSONObject("data").getString("data"));
        // scan was never written on this host, so its data comes back as JSON null rather than an
        // empty string.
        assertTrue(call(host, "read", "{\"name\":\"scan\"}").getJSONObject("data").isNull("data"));
    }

    @Test
    public void rejectsOtherNamesAndMissingData() throws Exception {
        AppHost host = AppHost.launch();
        JSONObject bad = call(host, "write", "{\"name\":\"other\",\"data\":\"x\"}");
        assertFalse(bad.getBoolean("success"));
        assertEquals("name state|scan and data required", bad.getJSONObject("error").getString("message"));
        assertEquals("name state|scan and data required",
                call(host, "write", "{\"name\":\"scan\"}").getJSONObject("error").getString("message"));
        // read reports a shorter message than write. ../x is refused like any other name outside
        // state and scan.
        assertEquals("name state|scan required",
                call(host, "read", "{\"name\":\"../x\"}").getJSONObject("error").getString("message"));
    }
}
