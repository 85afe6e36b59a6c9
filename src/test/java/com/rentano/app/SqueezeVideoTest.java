/*
 * Tests Squeeze's video work against clips the host fabricates with recordVideo at a chosen
 * duration and bitrate. It covers preview, cancelling a preview or a run, batch compression into
 * new gallery copies, and downscaling on request. The tests treat host.send as returning every
 * message a call emitted, with the reply last. host.page, post, drain and finish let a call keep
 * running while cancel is sent. Copies are then checked through the Gallery plugin's list, where
 * the app itself would see them.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqueezeVideoTest {
    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    /**
     * Returns the uri from the first message of the recordVideo reply. Every clip is 640x360, so
     * only length and bitrate vary between tests.
     */
    private String record(String name, long ms, int bitrate) throws Exception {
        return host.send("{\"host\":\"recordVideo\",\"name\":\"" + name + "\",\"durationMs\":" + ms
                + ",\"width\":640,\"height\":360,\"bitrate\":" + bitrate + "}").get(0).getString("uri");
    }

    private static JSONObject last(List<JSONObject> got) {
        return AppHost.last(got);
    }

    /**
     * Every item carries the same name clip.mov and folder My Trip!, so the tests can check how a
     * copy is named and filed. A comma goes before an entry once the buffer holds more than the
     * opening bracket.
     */
    private static String items(String... uris) {
        StringBuilder s = new StringBuilder("[");
        for (String u : uris) s.append(s.length() > 1 ? "," : "").append("{\"uri\":\"").append(u)
                .append("\",\"name\":\"clip.mov\",\"folder\":\"My Trip!\"}");
        return s.append("]").toString();
    }

    @Test
    public void previewsTheFirstSecondsOfAVideo() throws Exception {
        // 8 s at 4,000,000 bit/s is 32,000,000 bits, which is the 4,000,000 bytes expected as
        // sizeBefore. The preview output must come out near 1,000,000 bytes, within 20,000.
        String big = record("big.mp4", 8000, 4_000_000);
        JSONObject data = last(host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"preview\",\"options\":"
                + "{\"kind\":\"vid\",\"uri\":\"" + big + "\"}}")).getJSONObject("data");
        assertEquals(4_000_000, data.getLong("sizeBefore"));
        assertEquals(1_000_000, data.getLong("sizeAfter"), 20_000);
        assertTrue(data.getDouble("ratio") <= 1);
        assertTrue(new File(data.getString("before")).exists() && new File(data.getString("after")).exists());
        // A content uri that no recorded clip answers to must fail with BAD_FILE.
        JSONObject bad = last(host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"preview\",\"options\":"
                + "{\"kind\":\"vid\",\"uri\":\"content://media/external/file/99\"}}"));
        assertEquals("BAD_FILE", bad.getJSONObject("error").getString("code"));
    }

    @Test
    public void cancelsAPreviewWhileItEncodes() throws Exception {
        String big = record("big.mp4", 8000, 4_000_000);
        // page queues the call under callbackId p without waiting for it, so cancel reaches the
        // plugin while the preview is still encoding. The reply is then polled from drain for up
        // to 60 s, 10 ms apart.
        host.page("{\"callbackId\":\"p\",\"pluginId\":\"Squeeze\","
                + "\"methodName\":\"preview\",\"options\":{\"kind\":\"vid\",\"uri\":\"" + big + "\"}}");
        host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"cancel\",\"options\":{}}");
        JSONObject answer = null;
        long deadline = System.currentTimeMillis() + 60_000;
        while (answer == null && System.currentTimeMillis() < deadline) {
            for (JSONObject out : host.drain()) if ("p".equals(out.optString("callbackId"))) answer = out;
            Thread.sleep(10);
        }
        assertEquals("CANCELLED", answer.getJSONObject("error").getString("code"));
    }

    @Test
    public void compressesBigVideosIntoNewCopiesAndSkipsSmallOnes() throws Exception {
        // 4 s at 4,000,000 bit/s is 2,000,000 bytes, and at 300,000 bit/s it is 150,000 bytes.
        // Only one copy is expected, so the small clip counts as processed and skipped. The saving
        // must be 1,500,000 within 20,000, which is the big clip's 2,000,000 bytes less 500,000.
        String big = record("big.mp4", 4000, 4_000_000);
        String small = record("small.mp4", 4000, 300_000);
        List<JSONObject> got = host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"videos\",\"options\":"
                + "{\"items\":" + items(big, small) + "}}");
        JSONObject reply = last(got).getJSONObject("data");
        assertEquals(1, reply.getInt("created"));
        assertEquals(1, reply.getInt("skipped"));
        assertEquals(2, reply.getInt("processed"));
        assertEquals(2_000_000 - 500_000, reply.getLong("originalBytes") - reply.getLong("compressedBytes"), 20_000);
        // The first message is a progress event, and the one just before the reply reports done 2.
        assertEquals("progress", got.get(0).getString("eventName"));
        assertEquals(2, got.get(got.size() - 2).getJSONObject("data").getInt("done"));
        JSONArray listed = last(host.send("{\"pluginId\":\"Gallery\",\"methodName\":\"list\",\"options\":{}}"))
                .getJSONObject("data").getJSONArray("items");
        // The copy is listed third, after the two recorded clips. The reply names it under the
        // external_primary volume while the gallery lists the external volume, so the name is
        // swapped before comparing.
        JSONObject copy = listed.getJSONObject(2);
        assertEquals(reply.getJSONArray("copies").getJSONObject(0).getString("copy").replace("external_primary", "external"),
                copy.getString("uri"));
        // clip.mov becomes clip_compressed.mp4, and folder My Trip! becomes MyTrip, dropping its
        // space and !, under the fixed Movies folder. The copy keeps the 4000 ms duration.
        assertEquals("clip_compressed.mp4", copy.getString("name"));
        assertEquals("Movies/Shrinkwell-Compressed/MyTrip/", copy.getString("path"));
        assertEquals(4000, copy.getLong("duration"));
    }

    @Test
    public void downscalesWhenAskedEvenIfTheBitrateIsAlreadyLow() throws Exception {
        // At 300,000 bit/s this clip would be skipped as already small, but maxHeight 180 forces a
        // copy. Scaling 640x360 to height 180 keeps 16:9 and gives width 320. offset 1 skips the
        // recorded clip, so item 0 is the copy.
        String small = record("small.mp4", 4000, 300_000);
        JSONObject reply = last(host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"videos\",\"options\":"
                + "{\"maxHeight\":180,\"items\":" + items(small) + "}}")).getJSONObject("data");
        assertEquals(1, reply.getInt("created"));
        JSONObject copy = last(host.send("{\"pluginId\":\"Gallery\",\"methodName\":\"list\",\"options\":{\"offset\":1}}"))
                .getJSONObject("data").getJSONArray("items").getJSONObject(0);
        assertEquals(180, copy.getInt("height"));
        assertEquals(320, copy.getInt("width"));
    }

    @Test
    public void cancelStopsARunOfVideos() throws Exception {
        String big = record("big.mp4", 8000, 4_000_000);
        // The three items are the same 8 s clip. The last message post hands back must carry a
        // part above 0 before cancel is sent, and finish then collects the rest of the run.
        JSONObject running = last(host.post("{\"pluginId\":\"Squeeze\",\"methodName\":\"videos\",\"options\":{\"items\":"
                + items(big, big, big) + "}}"));
        assertTrue(running.getJSONObject("data").getInt("part") > 0);
        host.send("{\"pluginId\":\"Squeeze\",\"methodName\":\"cancel\",\"options\":{}}");
        JSONObject reply = last(host.finish()).getJSONObject("data");
        // A cancelled run must say so, with fewer than three items processed and not all three
        // created.
        assertTrue(reply.getBoolean("cancelled"));
        assertTrue(reply.getInt("processed") < 3);
        assertFalse(reply.getInt("created") == 3);
    }
}
