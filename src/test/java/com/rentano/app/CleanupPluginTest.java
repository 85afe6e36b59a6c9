package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanupPluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void launch() {
        host = AppHost.launch();
    }

    private JSONObject call(String method, Object options) throws Exception {
        return last(host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"" + method + "\",\"options\":" + options + "}"));
    }

    private static JSONObject last(List<JSONObject> got) {
        return got.get(got.size() - 1);
    }

    private JSONObject data(String method, Object options) throws Exception {
        return call(method, options).getJSONObject("data");
    }

    /** A JPEG picture of a colour ramp. */
    private File picture(String name, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) b.setPixel(x, y, 0xff000000 | (x * 255 / width) << 16 | (y * 255 / height));
        }
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    private String add(File f) throws Exception {
        return host.send(new JSONObject().put("host", "addMedia").put("path", f.getPath()).put("mime", "image/jpeg")
                .toString()).get(0).getString("uri");
    }

    private JSONObject uris(String... uris) throws Exception {
        return new JSONObject().put("uris", new JSONArray(uris));
    }

    @Test
    public void trashRestoreAndDeleteFollowTheSystemConfirmation() throws Exception {
        String a = add(picture("a.jpg", 64, 48));
        String b = add(picture("b.jpg", 64, 48));
        assertTrue(host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"trash\",\"options\":" + uris(a, b) + "}")
                .isEmpty());
        JSONObject trashed = last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data");
        assertTrue(trashed.getBoolean("approved"));
        assertEquals(2, trashed.getJSONArray("trashed").length());
        JSONArray bin = data("listTrash", "{}").getJSONArray("items");
        assertEquals(2, bin.length());
        assertEquals("img", bin.getJSONObject(0).getString("kind"));
        assertTrue(bin.getJSONObject(0).getLong("expires") > System.currentTimeMillis());

        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"restoreTrash\",\"options\":" + uris(a) + "}");
        JSONObject declined = last(host.send("{\"host\":\"confirm\",\"approve\":false}")).getJSONObject("data");
        assertFalse(declined.getBoolean("approved"));
        assertEquals(a, declined.getJSONArray("notDone").getString(0));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"restoreTrash\",\"options\":" + uris(a) + "}");
        assertEquals(a, last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data")
                .getJSONArray("done").getString(0));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"emptyTrash\",\"options\":" + uris(b) + "}");
        assertEquals(b, last(host.send("{\"host\":\"confirm\",\"approve\":true}")).getJSONObject("data")
                .getJSONArray("done").getString(0));
        assertEquals(0, data("listTrash", "{}").getJSONArray("items").length());
        assertEquals("only MediaStore URIs are accepted",
                call("trash", uris("file:///x.jpg")).getJSONObject("error").getString("message"));
    }

    @Test
    public void listsTheTrashSoonestExpiryFirst() throws Exception {
        String a = add(picture("a.jpg", 64, 48));
        String b = add(picture("b.jpg", 32, 24));
        host.send("{\"pluginId\":\"Cleanup\",\"methodName\":\"trash\",\"options\":" + uris(a, b) + "}");
        host.send("{\"host\":\"confirm\",\"approve\":true}");
        ContentValues later = new ContentValues();
        later.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis() / 1000 + 40L * 86400);
        Bundle all = new Bundle();
        all.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
        host.activity().getContentResolver().update(Uri.parse(a), later, all);
        JSONObject bin = data("listTrash", "{}");
        assertEquals(b, bin.getJSONArray("items").getJSONObject(0).getString("uri"));
        assertEquals(bin.getJSONArray("items").getJSONObject(0).getLong("size")
                + bin.getJSONArray("items").getJSONObject(1).getLong("size"), bin.getLong("total"));
    }
}
