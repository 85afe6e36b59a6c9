/*
 * Drives the Squeeze plugin through a launched AppHost. preview recompresses a picked photo at a
 * given JPEG quality, and email starts a picker whose answer the test supplies through the host's
 * answerActivity message. Each test gets a fresh host and a temporary folder whose files are
 * registered with host.add, which yields the uri handed to the plugin. The mail test walks an
 * accepted pair, an over-limit video and a cancelled pick, in that order, on one host.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqueezePhotoMailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    private JSONObject call(String method, String options) throws Exception {
        return host.call("Squeeze", method, options);
    }

    @Test
    public void previewsAPhotoAtTheGivenQuality() throws Exception {
        File photo = AppHost.picture(tmp.getRoot(), "p.jpg", 1600, 1200, 100, true);
        String uri = host.add(photo, "image/jpeg");
        JSONObject low = call("preview", "{\"uri\":\"" + uri + "\",\"quality\":50}").getJSONObject("data");
        JSONObject high = call("preview", "{\"uri\":\"" + uri + "\",\"quality\":95}").getJSONObject("data");
        // sizeBefore must be the file's own byte count, and ratio is sizeAfter divided by it. For
        // example, a 500,000-byte photo shrunk to 100,000 bytes gives 0.2. A lower quality must
        // also yield fewer bytes than a higher one.
        assertEquals(photo.length(), low.getLong("sizeBefore"));
        assertTrue(low.getLong("sizeAfter") < high.getLong("sizeAfter"));
        assertEquals((double) low.getLong("sizeAfter") / photo.length(), low.getDouble("ratio"), 1e-9);
        // A bounds-only decode reads the size of the before image without loading pixels. The
        // 1600x1200 source is expected back as 1200x900, the same 4:3 shape at three quarters of
        // the width.
        BitmapFactory.Options before = new BitmapFactory.Options();
        before.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(high.getString("before"), before);
        assertEquals(1200, before.outWidth);
        assertEquals(900, before.outHeight);
        assertTrue(new File(high.getString("after")).getParent().endsWith("cache/squeeze"));
        // Empty options fail with a message. A file that does not decode as a picture fails with
        // code BAD_FILE, even though it is registered as image/jpeg.
        assertEquals("uri required", call("preview", "{}").getJSONObject("error").getString("message"));
        File text = tmp.newFile("note.jpg");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        assertEquals("BAD_FILE", call("preview", "{\"uri\":\"" + host.add(text, "image/jpeg") + "\"}")
                .getJSONObject("error").getString("code"));
    }

    @Test
    public void mailsPickedMediaUnderTheLimit() throws Exception {
        String a = host.add(AppHost.picture(tmp.getRoot(), "a.jpg", 64, 48, 90, false), "image/jpeg");
        String b = host.add(AppHost.picture(tmp.getRoot(), "b.jpg", 64, 48, 90, true), "image/jpeg");
        // email only starts the picker. The result arrives when the host answers the pending
        // activity with RESULT_OK (-1) and both uris, and the last message sent back holds the
        // call's reply.
        call("email", "{}");
        List<JSONObject> got = host.send("{\"host\":\"answerActivity\",\"resultCode\":-1,\"uris\":[\"" + a + "\",\"" + b + "\"]}");
        JSONObject sent = got.get(got.size() - 1).getJSONObject("data");
        assertEquals(2, sent.getInt("n"));
        assertTrue(sent.getBoolean("opened"));
        // The send intent carries a mailto: selector, which steers SEND_MULTIPLE to apps that
        // handle mailto:. getNextStartedActivity removes the intent it returns, so the later check
        // reads a different start.
        Intent mail = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getDataString());

        // setLength makes a 26 MiB file without writing its bytes, and the test expects that size
        // to be over the mail limit.
        File big = tmp.newFile("big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(26L * 1024 * 1024);
        }
        String bigUri = host.add(big, "video/mp4");
        call("email", "{}");
        got = host.send("{\"host\":\"answerActivity\",\"resultCode\":-1,\"uri\":\"" + bigUri + "\"}");
        // An over-limit pick answers tooBig instead of opening mail, and the picker is started
        // again.
        assertTrue(got.get(got.size() - 1).getJSONObject("data").getBoolean("tooBig"));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host.activity()).getNextStartedActivity().getAction());

        call("email", "{}");
        // resultCode 0 is RESULT_CANCELED, which the call reports as error code CANCELLED.
        got = host.send("{\"host\":\"answerActivity\",\"resultCode\":0}");
        assertEquals("CANCELLED", got.get(got.size() - 1).getJSONObject("error").getString("code"));
    }
}
