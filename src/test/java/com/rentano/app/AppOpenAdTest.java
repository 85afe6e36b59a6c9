/*
 * Drives the app-open ad flow by hand inside a launched host. The load, show and impression
 * callbacks are built directly around one registry entry and its plugin calls, then fired in the
 * order an ad would fire them. Answers to the plugin calls are read back through the host's drain.
 * Every emitted event is recorded as one "name data" string, so a whole run can be checked as a
 * single ordered list. Main-looper time is moved by hand to test when the ad expires.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.AdRevenue;

import appopen.AdLoadState;
import appopen.AdStateRegistry;
import appopen.AppOpenImpressionCallback;
import appopen.AppOpenLoadCallback;
import appopen.AppOpenShowCallback;
import appopen.CallbackDispatcher;
import appopen.DeferredAction;
import appopen.OpenedCallback;
import appopen.ResultHandler;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.ads.AppOpenAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plugin.EventEmitter;
import timing.Lifetime;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * Collects every event the emitter below sends, as "name data", in order. JUnit makes a new
     * test instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final EventEmitter emitter = new EventEmitter((name, data) -> events.add(name + " " + data));

    @Test
    public void loadsShowsReportsAnImpressionAndCloses() throws Exception {
        AppHost host = AppHost.launch();
        Bridge bridge = host.activity().getBridge();
        AdStateRegistry registry = new AdStateRegistry();
        AdLoadState state = new AdLoadState("unit");
        // All the callbacks below are given "unit", the key this state is stored under, so they
        // act on this entry.
        registry.adStates.put("unit", state);
        PluginCall load = new PluginCall(bridge, "AdMob", "a1", "load", new JSObject());
        AppOpenAdImpl ad = new AppOpenAdImpl("stand-in", "response-1");
        // A successful load resolves the load call with the unit id and emits appOpenAdLoaded. The
        // ad's two strings come back later as network and impressionId in the impression event.
        new AppOpenLoadCallback(state, new DeferredAction(registry, "unit", emitter, load, 0),
                new AppOpenImpressionCallback("unit", emitter), new CallbackDispatcher(0, emitter, load)).onLoaded(ad);
        assertEquals("{\"adUnitId\":\"unit\"}", host.drain().get(0).getJSONObject("data").toString());
        // Only the main looper's clock is moved. The ad still counts as available one second short
        // of four hours after the load, and the next second ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4).minusSeconds(1));
        assertTrue(state.isAdAvailable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(state.isAdAvailable());

        PluginCall show = new PluginCall(bridge, "AdMob", "a2", "show", new JSObject());
        AppOpenShowCallback shown = new AppOpenShowCallback(new OpenedCallback(0, emitter), state,
                new DeferredAction(registry, "unit", emitter, show, 1), new ResultHandler(registry, "unit", emitter, show, 0));
        // The order is shown, paid, dismissed. Opening emits appOpenAdOpened. The paid report
        // becomes appOpenAdImpression carrying 1500, USD and 1. Dismissal emits appOpenAdClosed,
        // resolves the show call with success and clears the current unit.
        shown.onShown();
        ad.remote.reportPaidEvent(new AdRevenue(1500, "USD", 1));
        shown.onDismissed();
        assertTrue(host.drain().get(0).getBoolean("success"));
        assertNull(registry.currentAdUnitId);
        assertEquals(Arrays.asList("appOpenAdLoaded {\"adUnitId\":\"unit\"}", "appOpenAdOpened {}",
                "appOpenAdImpression {\"adUnitId\":\"unit\",\"valueMicros\":1500,\"currencyCode\":\"USD\",\"precision\":1,"
                        + "\"network\":\"stand-in\",\"impressionId\":\"response-1\"}", "appOpenAdClosed {}"), events);
    }

    @Test
    public void closingFallsBackToTheLastAvailableUnitAndAFailedLoadRejects() throws Exception {
        AppHost host = AppHost.launch();
        Bridge bridge = host.activity().getBridge();
        AdStateRegistry registry = new AdStateRegistry();
        // Every unit gets a state, but c is given no ad, so it cannot be a fallback.
        for (String unit : new String[] {"a", "b", "c", "d"}) {
            AdLoadState state = new AdLoadState(unit);
            state.ad = unit.equals("c") ? null : new AppOpenAdImpl("stand-in", unit);
            state.loadedAt = new Lifetime(14400);
            registry.adStates.put(unit, state);
        }
        registry.currentAdUnitId = "d";
        // Closing d, the current unit, leaves b current: c has no ad, so b is the last other unit
        // that has one.
        new DeferredAction(registry, "d", emitter, new PluginCall(bridge, "AdMob", "c1", "show", new JSObject()), 1).invoke();
        assertEquals("b", registry.currentAdUnitId);
        // A null load result rejects the call with code -1. The deferred action above produced the
        // first drained answer and the first event, so the rejection is at index 1 in both lists.
        new CallbackDispatcher(0, emitter, new PluginCall(bridge, "AdMob", "c2", "load", new JSObject())).invoke(null);
        assertEquals("Failed to load App Open Ad", host.drain().get(1).getJSONObject("error").getString("message"));
        assertEquals("appOpenAdFailedToLoad {\"message\":\"Failed to load App Open Ad\",\"code\":-1}", events.get(1));
    }
}
