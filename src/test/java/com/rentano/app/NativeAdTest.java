/*
 * Follows one native ad through its life. The ad is loaded through NativeAdManager, its container
 * is placed beside the WebView, and the test then snapshots it, waits on the WebView's visual
 * state and removes it. The manager is wired by hand with the bridge, the activity, an allow-all
 * policy and an emitter that records event names and data. Each later step runs a
 * NativeSnapshotTask whose last argument selects snapshot, wait or remove. answer() polls the host
 * for the reply, because replies may arrive after run() returns.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.activity.TwoArgRunnable;

import app.nativead.NativeAdManager;
import app.nativead.NativeAdState;
import app.nativead.NativeSnapshotTask;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.community.admob.AdMobHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.EventEmitter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Polls every 5 ms for up to 10 s and returns the first answer. If none arrives, got.get(0)
     * throws and the test fails.
     */
    private static JSONObject answer(AppHost host) throws Exception {
        List<JSONObject> got = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10_000; got.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            got.addAll(host.drain());
        }
        return got.get(0);
    }

    @Test
    public void rendersBesideTheWebViewSnapshotsWaitsAndRemoves() throws Exception {
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        Bridge bridge = activity.getBridge();
        NativeAdManager manager = new NativeAdManager();
        manager.pluginHost = new AdMobHost();
        manager.pluginHost.bridge = bridge;
        manager.contextProvider = () -> activity;
        // The policy approves every feed and placement, so it never blocks loading.
        manager.policy = (feedId, placementId) -> true;
        List<String> events = new ArrayList<>();
        // Events are recorded as "name data" strings so they can be compared as plain text.
        manager.emitter = new EventEmitter((name, data) -> events.add(name + " " + data));
        // TwoArgRunnable case 26 hands the page's request to the manager; the stand-in SDK loads an ad for it.
        new TwoArgRunnable(26, manager, new PluginCall(bridge, "AdMob", "n1", "load",
                new JSObject("{\"feedId\":\"feed\",\"adUnitId\":\"unit\",\"requestId\":\"r1\",\"sessionId\":\"s1\"}"))).run();
        assertEquals(true, answer(host).getBoolean("success"));
        assertEquals("nativeAdLoaded {\"adUnitId\":\"unit\",\"requestId\":\"r1\",\"sessionId\":\"s1\"}", events.get(0));
        // States are keyed by feed and ad unit together, the same pair that the snapshot tasks
        // receive.
        String key = NativeAdManager.feedKey("feed", "unit");
        NativeAdState state = (NativeAdState) manager.states.get(key);
        // The ad's clipping container must share the WebView's parent, which places the ad beside
        // the WebView in the view tree.
        assertSame(bridge.getWebView().getParent(), state.clippingContainer.getParent());

        // Where the page puts it: shown, 200x150 px.
        state.clippingContainer.setVisibility(View.VISIBLE);
        // Measuring and laying out by hand gives the container a real 200 by 150 size for the
        // snapshot to draw.
        state.clippingContainer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        state.clippingContainer.layout(0, 0, 200, 150);
        new NativeSnapshotTask(manager, "feed", "unit", "placement", new PluginCall(bridge, "AdMob", "n2", "snapshot", new JSObject()), 0).run();
        String url = answer(host).getJSONObject("data").getString("dataUrl");
        // Strips the data URL prefix and decodes the PNG so its pixels can be checked.
        byte[] png = Base64.decode(url.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        Bitmap pixels = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, pixels.getWidth());
        assertEquals(Color.WHITE, pixels.getPixel(2, 2));

        // The WebView never reports its visual state here, so the wait ends at the 2 s timeout (TwoArgRunnable case 25).
        new NativeSnapshotTask(manager, "feed", "unit", "placement", new PluginCall(bridge, "AdMob", "n3", "wait", new JSObject()), 2).run();
        // Advancing the main looper by 2 s fires the timeout without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Native ad snapshot visual state timed out", answer(host).getJSONObject("error").getString("message"));

        new NativeSnapshotTask(manager, "feed", "unit", "placement", new PluginCall(bridge, "AdMob", "n4", "remove", new JSObject()), 1).run();
        assertEquals(true, answer(host).getBoolean("success"));
        // Removing the ad detaches the container and also deletes the manager's state for this
        // key.
        assertNull(state.clippingContainer.getParent());
        assertNull(manager.states.get(key));
    }
}
