/*
 * Checks NativeUiEngine against a page played by PageView: each test posts a request over the
 * nativeUIEngine web-message channel with page(), and the engine answers by evaluating a receive
 * script that PageView records without running it. A request's key joins the engine id and a round
 * number, so a request in a later round can make tokens from an earlier round stale. Requests use
 * the token that prepare returned, and cover, restore and release follow prepare in that order.
 * frame() plays the device drawing a frame, which is how the engine's posted work and draw
 * listeners get to run. The touch tests dispatch real MotionEvents through the window and read
 * which ones PageView received, and at what coordinates.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.webkit.WebViewCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A native-UI engine on an activity with a WebView and a native view (red, 100x50 at 20,30). */
@RunWith(RobolectricTestRunner.class)
public class NativeUiEngineTest {
    /** The page's WebView. Robolectric has no renderer: this one lays out, answers visual-state
     * requests, and keeps the scripts, their callbacks and the touches that reach it. */
    static class PageView extends WebView {
        /**
         * Every script the engine evaluates, in order; page() scans the new ones for the engine's
         * answer, and the touch tests read the last one for the contact question.
         */
        final List<String> scripts = new ArrayList<>();
        /**
         * Holds the callback at the same index as its script in scripts; a test completes it with
         * onReceiveValue to answer the engine the way the page would.
         */
        final List<ValueCallback<String>> callbacks = new ArrayList<>();
        /**
         * Each touch is kept as "ACTION_NAME x,y" in this view's own coordinates, cut to whole
         * pixels.
         */
        final List<String> touches = new ArrayList<>();

        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int width, int height) {
            // Takes whatever size the parent offers, so inside the full-window FrameLayout the
            // WebView fills the content area and getWidth() gives the page's viewport width.
            setMeasuredDimension(MeasureSpec.getSize(width), MeasureSpec.getSize(height));
        }

        @Override
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return new PrivateAccess().super_setFrame(left, top, right, bottom);
        }

        @Override
        public void postVisualStateCallback(long requestId, VisualStateCallback callback) {
            // Completes the visual-state request on a later looper turn instead of at once, so the
            // engine only sees it after frame() or an idle runs the main looper.
            post(() -> callback.onComplete(requestId));
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Nothing runs: the script is only recorded, and its callback stays pending until a
            // test calls it.
            scripts.add(script);
            callbacks.add(callback);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touches.add(MotionEvent.actionToString(event.getActionMasked()) + " " + (int) event.getX() + "," + (int) event.getY());
            // Consumes every event, so each touch that reaches the WebView ends here and is
            // recorded.
            return true;
        }
    }

    Activity activity;
    FrameLayout root;
    PageView web;
    View ad;
    NativeUiEngine engine;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        web = new PageView(activity);
        root.addView(web);
        ad = new View(activity);
        ad.setBackgroundColor(Color.RED);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(100, 50);
        at.leftMargin = 20;
        at.topMargin = 30;
        root.addView(ad, at);
        activity.setContentView(root);
        // Runs the posted layout so the WebView and the 100x50 view have their frames before the
        // engine is built.
        shadowOf(Looper.getMainLooper()).idle();
        // A raw empty list fits every List parameter below, whatever its element type.
        List none = Collections.emptyList();
        engine = new NativeUiEngine(activity.getWindow(), web, "#ad",
                new ReceiveListeners(none, new ProjectionSet(none, none, 0), Collections.emptyMap()),
                () -> true, () -> kotlin.Unit.INSTANCE, null, () -> ad);
    }

    /** The device draws a frame (Robolectric's window has no surface, so it never draws by itself). */
    void frame() throws InterruptedException {
        // Moves the looper clock on by one 16 ms frame and fires the tree's draw listeners; the
        // short real sleep gives work on other threads a moment to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        web.getViewTreeObserver().dispatchOnDraw();
        Thread.sleep(2);
    }

    /** The page posts a request in round 1 and waits for the engine's answer (an error as {"error"}). */
    JSONObject page(String action, JSONObject request) throws Exception {
        return page("1", action, request);
    }

    JSONObject page(String round, String action, JSONObject request) throws Exception {
        // The engine answers with the same key, which is how a round-2 answer is told apart from a
        // round-1 answer.
        String key = engine.engineId + ":" + round;
        // Only scripts evaluated after this post are searched for the answer.
        int seen = web.scripts.size();
        WebViewCompat.postWebMessage(web, "nativeUIEngine",
                new JSONObject().put("key", key).put("request", request.put("action", action)).toString(), true);
        // Up to 300 frames, about 4.8 s of looper time, before giving up; frame() runs after each
        // pass so the engine can process the message.
        for (int i = 0; i < 300; i++, frame()) {
            for (String script : web.scripts.subList(seen, web.scripts.size())) {
                int at = script.indexOf("receive(...");
                // The text after "receive(..." (11 characters) up to the last ')' is a JSON array:
                // index 1 is the key, index 2 the result, index 3 the error or null.
                JSONArray args = at < 0 ? null : new JSONArray(script.substring(at + 11, script.lastIndexOf(')')));
                if (args == null || !key.equals(args.optString(1))) continue;
                // A null at index 3 means success and the result is returned; otherwise the error
                // is wrapped as {"error": ...}, which aNewRoundMakesEarlierTokensStale reads.
                return args.isNull(3) ? args.getJSONObject(2) : new JSONObject().put("error", args.get(3));
            }
        }
        throw new AssertionError("no answer to " + action);
    }

    JSONObject prepare() throws Exception {
        // Asks for a capture of the single id "view" with the WebView's current width as the
        // viewport; the answer carries the token and the parts.
        return page("prepare", new JSONObject().put("ids", new JSONArray().put("view")).put("viewportWidth", web.getWidth()));
    }

    @Test
    public void snapshotsHidesAndRestoresTheNativeView() throws Exception {
        JSONObject prepared = prepare();
        String token = prepared.getString("token");
        JSONObject part = prepared.getJSONArray("parts").getJSONObject(0);
        // The part's x equals the view's left margin, 20, because the WebView sits at the root's
        // origin.
        assertEquals(20, part.getInt("x"));
        Bitmap pixels = BitmapFactory.decodeFile(Uri.parse(part.getString("url")).getPath());
        assertEquals(100, pixels.getWidth());
        // Pixel 50,25 is the centre of the 100x50 snapshot, inside the red background.
        assertEquals(Color.RED, pixels.getPixel(50, 25));

        assertTrue(page("cover", new JSONObject().put("token", token)).getBoolean("shown"));
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // The page shows the part 10 px further right: the hidden view follows it.
        part.put("x", 30);
        assertTrue(page("restore", new JSONObject().put("token", token).put("viewportWidth", web.getWidth())
                .put("parts", new JSONArray().put(part))).getBoolean("shown"));
        // Moving the part from x 20 to 30 shifts the hidden view by a translationX of 10, and the
        // view stays invisible until release.
        assertEquals(10f, ad.getTranslationX(), 0f);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // Release answers an empty object and makes the view visible again.
        assertEquals(0, page("release", new JSONObject().put("token", token)).length());
        assertEquals(View.VISIBLE, ad.getVisibility());

        page("visibility", new JSONObject().put("visible", false));
        assertEquals(View.INVISIBLE, ad.getVisibility());
        // close() also brings back a view that a visibility request hid.
        engine.close();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void holdsATouchOnTheCoveredViewUntilThePageGivesItBack() throws Exception {
        String token = prepare().getString("token");
        page("cover", new JSONObject().put("token", token));
        int[] at = new int[2];
        web.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getCallback().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 60, at[1] + 50, 0));
        frame();
        // The down is held: nothing has reached the WebView yet, and the last script asks the
        // page, passing the engine id and token, whether it takes the contact.
        assertEquals(Collections.emptyList(), web.touches);
        int asked = web.scripts.size() - 1;
        assertTrue(web.scripts.get(asked).contains("contact(...[\"" + engine.engineId + "\",\"" + token + "\"]"));
        // The page does not take the contact: the held touch goes on to the view under it.
        web.callbacks.get(asked).onReceiveValue("false");
        // The released touch may take a few frames to arrive; the loop stops at the first recorded
        // touch or after 10 frames.
        for (int i = 0; i < 10 && web.touches.isEmpty(); i++) frame();
        assertEquals(Arrays.asList("ACTION_DOWN 60,50"), web.touches);
    }

    @Test
    public void thePageHearsTheTouchAndAWindowDragCoversTheViewAgain() throws Exception {
        JSONObject prepared = prepare();
        String token = prepared.getString("token");
        page("cover", new JSONObject().put("token", token));
        // The page puts the view back under its copy: that drag is over, the token still current.
        page("restore", new JSONObject().put("token", token).put("viewportWidth", web.getWidth())
                .put("parts", prepared.getJSONArray("parts")));
        // Restoring the parts leaves the engine out of the drag state while the token stays valid.
        assertFalse(engine.dragging);
        int[] at = new int[2];
        web.getLocationOnScreen(at);
        android.view.Window.Callback window = activity.getWindow().getCallback();
        int seen = web.scripts.size();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 60, at[1] + 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 100, 0));
        // A 50 px move of the held down counts as a window drag and hides the view again.
        assertTrue(engine.dragging);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 100, 0));
        String sent = String.join("\n", web.scripts.subList(seen, web.scripts.size()));
        // The page must hear {"active":true} before {"active":false}: the drag starts, then ends
        // with the up.
        int down = sent.indexOf("null,{\"active\":true},null]");
        assertTrue(down >= 0 && sent.indexOf("null,{\"active\":false},null]") > down);
        // The next contact on the WebView is offered to the page.
        window.dispatchTouchEvent(MotionEvent.obtain(now + 60, now + 60, MotionEvent.ACTION_DOWN, at[0] + 60, at[1] + 50, 0));
        assertTrue(web.scripts.get(web.scripts.size() - 1).contains("contact(...[\"" + engine.engineId + "\",\"" + token + "\"]"));
    }

    @Test
    public void aDragOnTheNativeViewGoesOnToTheWebView() throws Exception {
        // The view is moved into a TouchForwardLayout at the same place (20,30), with the WebView
        // as the target for forwarded touches.
        root.removeView(ad);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ad.getLayoutParams();
        TouchForwardLayout layout = new TouchForwardLayout(web, ad);
        root.addView(layout, place);
        frame();
        int[] at = new int[2];
        layout.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 60, 0));
        // The WebView sees the down at once and cancelled, then, past the slop, the whole drag in
        // its own coordinates.
        assertEquals(Arrays.asList("ACTION_DOWN 30,40", "ACTION_CANCEL 30,40", "ACTION_DOWN 30,40",
                "ACTION_MOVE 30,80", "ACTION_UP 30,90"), web.touches);
    }

    @Test
    public void partsMustMatchTheTokensCapture() throws Exception {
        JSONObject prepared = prepare();
        JSONObject good = new JSONObject().put("token", prepared.getString("token")).put("viewportWidth", web.getWidth())
                .put("parts", prepared.getJSONArray("parts"));
        // The unchanged request resolves the id "view".
        assertNotNull(engine.cache.parseParts(good, web).get("view"));
        // Each entry overrides keys of a copy of the good request: a zero viewport width, a
        // zero-width part, a part with no ids, a repeated id, an id that was never captured, and a
        // token the engine never issued.
        String[] malformed = {
            "{\"viewportWidth\":0}", "{\"parts\":[{\"ids\":[\"view\"],\"x\":0,\"y\":0,\"width\":0,\"height\":5}]}",
            "{\"parts\":[{\"ids\":[],\"x\":0,\"y\":0,\"width\":5,\"height\":5}]}",
            "{\"parts\":[{\"ids\":[\"view\",\"view\"],\"x\":0,\"y\":0,\"width\":5,\"height\":5}]}",
            "{\"parts\":[{\"ids\":[\"other\"],\"x\":0,\"y\":0,\"width\":5,\"height\":5}]}", "{\"token\":\"unknown\"}",
        };
        for (String bad : malformed) {
            // A fresh copy for each case, so one override never leaks into the next.
            JSONObject request = new JSONObject(good.toString());
            JSONObject change = new JSONObject(bad);
            for (java.util.Iterator<String> it = change.keys(); it.hasNext(); ) {
                String name = it.next();
                request.put(name, change.get(name));
            }
            assertNull(bad, engine.cache.parseParts(request, web));
        }
    }

    @Test
    public void aNewRoundMakesEarlierTokensStale() throws Exception {
        String token = prepare().getString("token");
        // Round 2 makes the round-1 token stale: cover answers shown false and leaves the view
        // visible, and reset fails with the stale-token error.
        assertFalse(page("2", "cover", new JSONObject().put("token", token)).getBoolean("shown"));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Native placement token is no longer active", page("2", "reset",
                new JSONObject().put("token", token).put("placement", new JSONObject())).getString("error"));
    }
}
