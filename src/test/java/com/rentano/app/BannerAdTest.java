/*
 * Exercises the banner controller directly. Plain suppliers stand in for its activity and emitter,
 * and each step is wrapped in one of the task objects the controller runs: sizing, hiding, loading
 * into the content view, showing again and removing. Answers go to plugin calls on the launched
 * host's bridge and are read back with drain. The first test also compares the emitted
 * bannerAdSizeChanged events in order. The third test covers a call that waits for the banner's
 * parent view, and the pending load that follows it.
 */
package com.rentano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.BannerView;

import androidx.activity.TwoArgRunnable;

import banner.BannerActionTask;
import banner.BannerAdController;
import banner.BannerCallHandler;
import banner.BannerLoadTask;
import banner.BannerSizeType;
import banner.BannerVisibilityTask;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.community.admob.AdMob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pending.PendingBanner;

import plugin.BannerOptions;
import plugin.EventEmitter;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Test
    public void sizesLoadsHidesShowsAndRemovesABanner() throws Exception {
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        List<String> events = new ArrayList<>();
        // Records each event as "name data", so the whole sequence of size changes can be compared
        // at the end.
        EventEmitter emitter = new EventEmitter((name, data) -> events.add(name + " " + data));
        BannerAdController banner = new BannerAdController(() -> activity, () -> activity, () -> emitter, "Banner");
        // Task mode 0 answers a size call with a width and height and emits no event. The recorded
        // events start only with the load below.
        new BannerActionTask(banner, new PluginCall(activity.getBridge(), "AdMob", "b1", "size", new JSObject("{\"width\":400}")), 0).run();
        assertEquals("{\"width\":400,\"height\":60}", host.drain().get(0).getJSONObject("data").toString());
        // Hiding before any banner was shown answers too.
        new BannerActionTask(banner, new PluginCall(activity.getBridge(), "AdMob", "b0", "hide", new JSObject()), 2).run();
        assertTrue(host.drain().get(0).getBoolean("success"));

        // The container and view are set on the controller by hand, with the fixed BANNER size, so
        // the load task has a view to place.
        banner.container = new RelativeLayout(activity);
        banner.adView = new BannerView(activity);
        banner.adView.setAdSize(BannerSizeType.BANNER.adSize);
        BannerOptions options = new BannerOptions();
        options.sizeType = BannerSizeType.BANNER;
        options.adId = "banner-unit";
        // Loading puts the container under the content view's first child, gives the view the
        // options' ad unit and emits the 320 by 50 size. The drain discards the load's answers so
        // the next read starts clean.
        new BannerLoadTask(banner, false, banner.container, null, banner.adView, false, options).run();
        host.drain();
        assertSame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), banner.container.getParent());
        assertEquals("banner-unit", banner.adView.getAdUnitId());

        // With a banner present, mode 2 hides its container and emits a zero size.
        new BannerActionTask(banner, new PluginCall(activity.getBridge(), "AdMob", "b2", "hide", new JSObject()), 2).run();
        assertEquals(View.GONE, banner.container.getVisibility());
        // Visibility mode 0 shows the container again and re-emits its size. Mode 1 detaches the
        // container and clears adView, emitting a zero size once more.
        new BannerVisibilityTask(banner, 0).run();
        assertEquals(View.VISIBLE, banner.container.getVisibility());
        new BannerVisibilityTask(banner, 1).run();
        assertNull(banner.container.getParent());
        assertNull(banner.adView);
        String shown = "bannerAdSizeChanged BannerAdSizeInfo(width=320, height=50)";
        String none = "bannerAdSizeChanged BannerAdSizeInfo(width=0, height=0)";
        // One event per step, from the load on: load, hide, show, remove.
        assertEquals(Arrays.asList(shown, none, shown, none), events);
    }

    @Test
    public void anAdaptiveSizeNeedsAWidthOfAtLeastOneLogicalPixel() throws Exception {
        AppHost host = AppHost.launch();
        MainActivity activity = host.activity();
        BannerAdController banner = new BannerAdController(() -> activity, () -> activity, () -> null, "Banner");
        // 0.5 is finite and positive, yet it is refused. As the test name says, an adaptive width
        // below one logical pixel is rejected with this message.
        new BannerActionTask(banner, new PluginCall(activity.getBridge(), "AdMob", "b1", "size", new JSObject("{\"width\":0.5}")), 0).run();
        assertEquals("width must be a finite positive number of logical pixels",
                host.drain().get(0).getJSONObject("error").getString("message"));
    }

    @Test
    public void waitsForTheBannerParentThenLoadsThePendingBanner() throws Exception {
        AppHost host = AppHost.launch();
        // A bare activity, separate from the host's, whose content view starts with no child. The
        // call still answers through the host's bridge, so its answer shows up in host.drain.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMob plugin = new AdMob();
        BannerAdController banner = plugin.bannerController = new BannerAdController(() -> activity, () -> activity, () -> null, "Banner");
        // TwoArgRunnable case 18: the content view has no child yet, so the call waits for a layout that gives one.
        new TwoArgRunnable(18, new BannerCallHandler(plugin), new PluginCall(host.activity().getBridge(), "AdMob", "w1", "wait", new JSObject())).run();
        // Nothing is answered until the content view gains a child and a global layout is
        // dispatched.
        assertTrue(host.drain().isEmpty());
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(new RelativeLayout(activity));
        // Dispatching the global layout by hand lets the waiting call see the new child and
        // resolve.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(host.drain().get(0).getBoolean("success"));

        // TwoArgRunnable case 19: the pending load gets its banner view, sized and with its ad unit, and loads it.
        PendingBanner pending = banner.pendingCall = new PendingBanner();
        pending.call = new PluginCall(host.activity().getBridge(), "AdMob", "l1", "load", new JSObject());
        BannerOptions options = new BannerOptions();
        options.sizeType = BannerSizeType.BANNER;
        options.adId = "banner-unit";
        pending.options = options;
        new TwoArgRunnable(19, banner, pending).run();
        // The ad unit is copied from the options, and the call is answered with the BANNER size,
        // 320 by 50.
        assertEquals("banner-unit", pending.adUnitId);
        assertEquals("{\"width\":320,\"height\":50}", host.drain().get(0).getJSONObject("data").toString());
    }
}
