/*
 * Checks the Gallery plugin against media that AppHost inserts into the device store from files
 * created in a temporary folder. Each test gets a fresh host from launch(). The helpers call,
 * picture and add wrap the host, so each test reads as a plugin method name plus JSON options. The
 * tests cover permission-driven access levels, counting and paging, per-item SHA-256, thumbnail
 * analysis and its cache, app icons, opening the app settings and storage totals.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryPluginTest {
    /**
     * TemporaryFolder deletes its contents after each test, so generated pictures do not carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    /**
     * Returns the plugin's whole answer object, and callers read data or error from it.
     */
    private JSONObject call(String method, String options) throws Exception {
        return host.call("Gallery", method, options);
    }

    private File picture(String name, int pattern) throws Exception {
        // Every picture is 320 by 240. Only pattern 1 turns on the final flag, and the analysis
        // test expects that picture to score a higher blur value than pattern 0.
        return AppHost.picture(tmp.getRoot(), name, 320, 240, 95, pattern == 1);
    }

    private String add(File f, String mime) throws Exception {
        // Returns the content URI the host assigned, which tests then use as the item's uri.
        return host.add(f, mime);
    }

    @Test
    public void accessFollowsThePermissionAnswer() throws Exception {
        // Before any permission has been answered, access is reported as prompt.
        assertEquals("prompt", call("checkAccess", "{}").getJSONObject("data").getString("access"));
        String request = "{\"pluginId\":\"Gallery\",\"methodName\":\"requestAccess\",\"options\":{}}";
        // requestAccess gives no answer until the permission dialog is answered, so this send
        // returns an empty list.
        assertTrue(host.send(request).isEmpty());
        List<JSONObject> got = host.send("{\"host\":\"permissions\",\"grant\":"
                + "[\"android.permission.READ_MEDIA_VISUAL_USER_SELECTED\"]}");
        // Answering the permissions gives two replies, and the second one carries the access
        // result. Granting only the user-selected permission yields partial.
        assertEquals("partial", got.get(1).getJSONObject("data").getString("access"));
        assertTrue(host.send(request).isEmpty());
        got = host.send("{\"host\":\"permissions\",\"deny\":[\"android.permission.READ_MEDIA_VISUAL_USER_SELECTED\"]}");
        // Denying that permission on a second request yields denied.
        assertEquals("denied", got.get(1).getJSONObject("data").getString("access"));
        // Granting images, video and user-selected together yields full, which checkAccess reports
        // without a new request.
        host.send("{\"host\":\"permissions\",\"grant\":[\"android.permission.READ_MEDIA_IMAGES\","
                + "\"android.permission.READ_MEDIA_VIDEO\",\"android.permission.READ_MEDIA_VISUAL_USER_SELECTED\"]}");
        assertEquals("full", call("checkAccess", "{}").getJSONObject("data").getString("access"));
    }

    @Test
    public void countsAndListsPagesInIdOrder() throws Exception {
        add(picture("a.jpg", 0), "image/jpeg");
        add(picture("b.jpg", 1), "image/jpeg");
        // A 4096-byte file of zeros is registered as video/mp4, so its size can be checked
        // exactly.
        File video = tmp.newFile("v.mp4");
        Files.write(video.toPath(), new byte[4096]);
        String videoUri = add(video, "video/mp4");
        assertEquals(3, call("count", "{}").getJSONObject("data").getInt("count"));
        // A negative offset is still accepted and returns a full page of two items.
        JSONArray first = call("list", "{\"limit\":2,\"offset\":-5}").getJSONObject("data").getJSONArray("items");
        assertEquals(2, first.length());
        assertTrue(first.getJSONObject(0).getLong("id") < first.getJSONObject(1).getLong("id"));
        assertEquals("img", first.getJSONObject(0).getString("kind"));
        assertEquals(320, first.getJSONObject(0).getInt("width"));
        // The check requires dateModified to be a whole multiple of 1000 ms.
        assertEquals(0, first.getJSONObject(0).getLong("dateModified") % 1000);
        // With offset 2 and no limit, the third item is returned, and it is the video added last.
        JSONObject last = call("list", "{\"offset\":2}").getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals(videoUri, last.getString("uri"));
        assertEquals("vid", last.getString("kind"));
        assertEquals(4096, last.getLong("size"));
        // A limit of 0 still returns one item, so zero does not mean an empty page.
        assertEquals(1, call("list", "{\"limit\":0}").getJSONObject("data").getJSONArray("items").length());
    }

    @Test
    public void hashesOneMediaItem() throws Exception {
        File f = picture("a.jpg", 0);
        String uri = add(f, "image/jpeg");
        JSONObject data = call("sha256", "{\"uri\":\"" + uri + "\"}").getJSONObject("data");
        StringBuilder hex = new StringBuilder();
        // The expected value is the lowercase hex SHA-256 of the file's bytes, computed locally.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), data.getString("sha256"));
        assertEquals(f.length(), data.getLong("bytes"));
        assertEquals("only MediaStore URIs are accepted",
                call("sha256", "{\"uri\":\"file://" + f.getPath() + "\"}").getJSONObject("error").getString("message"));
    }

    @Test
    public void analyzesThumbnailsBlurAndDhashThenServesTheCache() throws Exception {
        String a = add(picture("a.jpg", 0), "image/jpeg");
        String b = add(picture("b.jpg", 1), "image/jpeg");
        // Item 1 asks for the head hash and item 2 for the full sha256. Item 9 has a file URI,
        // which comes back as a per-item "bad uri" error instead of failing the whole call.
        String items = "[{\"id\":1,\"uri\":\"" + a + "\",\"hash\":\"head\"},{\"id\":2,\"uri\":\"" + b
                + "\",\"hash\":\"full\"},{\"id\":9,\"uri\":\"file:///x.jpg\"}]";
        JSONArray out = call("analyze", "{\"items\":" + items + "}").getJSONObject("data").getJSONArray("items");
        JSONObject ramp = out.getJSONObject(0);
        JSONObject stripes = out.getJSONObject(1);
        // Thumbnails are written under the cache's thumbs folder.
        assertTrue(new File(ramp.getString("thumb")).getParent().endsWith("cache/thumbs"));
        assertTrue(stripes.getDouble("blur") > ramp.getDouble("blur"));
        assertNotEquals(ramp.getLong("dh0"), stripes.getLong("dh0"));
        // Both hash kinds are 64 hex characters, the length of a SHA-256 digest.
        assertEquals(64, ramp.getString("head").length());
        assertEquals(64, stripes.getString("sha256").length());
        assertEquals("bad uri", out.getJSONObject(2).getString("error"));
        // Repeating the same items is served from the cache and keeps the same dh1 value.
        JSONObject again = call("analyze", "{\"items\":" + items + "}").getJSONObject("data").getJSONArray("items")
                .getJSONObject(1);
        assertTrue(again.getBoolean("cached"));
        assertEquals(stripes.getLong("dh1"), again.getLong("dh1"));
        // A call without items fails instead of returning an empty list.
        assertEquals("items required", call("analyze", "{}").getJSONObject("error").getString("message"));
    }

    @Test
    public void drawsIconsOfInstalledAppsOnly() throws Exception {
        // Installs one app with a red icon. The second package asked for later is never installed.
        host.send("{\"host\":\"installApp\",\"package\":\"com.example.notes\",\"iconColor\":\"#ff0000\"}");
        JSONObject icons = call("appIcons", "{\"packages\":[\"com.example.notes\",\"no.such.app\"]}")
                .getJSONObject("data").getJSONObject("icons");
        // The icon comes back as a PNG data URL, and iVBOR is how the PNG signature starts in
        // base64.
        assertTrue(icons.getString("com.example.notes").startsWith("data:image/png;base64,iVBOR"));
        assertFalse(icons.has("no.such.app"));
    }

    @Test
    public void opensTheAppSettings() throws Exception {
        assertTrue(call("openSettings", "{}").getBoolean("success"));
        // Robolectric records started intents on the activity's shadow instead of launching them.
        Intent started = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data URI names this app's own package.
        assertEquals("package:com.rentano.app", started.getDataString());
    }

    @Test
    public void reportsStorageTotals() throws Exception {
        JSONObject data = call("storageInfo", "{}").getJSONObject("data");
        // The totals must come from the external storage directory.
        assertEquals("device", data.getString("source"));
        File storage = Environment.getExternalStorageDirectory();
        assertEquals(storage.getTotalSpace(), data.getLong("total"));
        // Free space can change between the call and this read, so a tolerance of 64 MiB (64 << 20
        // bytes) is allowed.
        assertEquals(storage.getUsableSpace(), data.getLong("free"), 64 << 20);
    }
}
