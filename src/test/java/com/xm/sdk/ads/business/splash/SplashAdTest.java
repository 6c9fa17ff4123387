/*
 * Drives the splash ad end to end under Robolectric. setUp serves two splash ads through an
 * AdTestHost and records which image URLs the SDK asks for. load and listener() turn every SDK
 * callback into a string in events, and each test waits on or asserts that list. The tests cover
 * showing the ad, the skip countdown, click handling and the landing-page launch, the reports the
 * server receives, the error codes for bad input or server replies, and the timeout of a request
 * that never gets an answer.
 */
package com.xm.sdk.ads.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.xm.ads.R;
import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Inventory entry filled by formatted with the id, image name, landing path and expireTime.
     * The first test expects {server} to have become the server URL by the time the image is
     * requested.
     */
    private static final String SPLASH = """
            {"id": "%s", "type": 2, "materialType": 1, "interactionType": 2,
             "pics": [{"imageUrl": "{server}/files/%s.png"}], "landingUrl": "https://example.com/%s",
             "extra": {"duration": 3000, "expireTime": %d}}""";
    private final List<String> events = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private WSSplashAd splashAd;
    private AdTestHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // s1 expires 1500 ms after setup while its countdown runs 3000 ms, so it reads as not
        // expired right after loading and as expired once timeOver arrives; s2 gets expireTime 0.
        long expiry = System.currentTimeMillis() + 1500;
        host = new AdTestHost("{\"ads\": [" + SPLASH.formatted("s1", "s1", "s1", expiry) + ","
                + SPLASH.formatted("s2", "s2", "s2", 0) + "]}").initSdk();
        // Records each requested image URL instead of loading it, so tests can check which picture
        // the SDK asked for.
        AdConfig.getInstance().setImageLoader((context, url, imageView, options) -> images.add(url));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void loadedSplashShowsCountsDownAndReportsClick() throws Exception {
        // adCount 2 takes both inventory entries; s1 is the one shown, while s2 still appears in
        // the reports checked at the end.
        load(activity, new AdSlot().setPosId("splash").setAdCount(2), 0);
        AdTestHost.waitFor(() -> splashAd != null);
        assertFalse(splashAd.isExpired());
        splashAd.setInteractionListener(listener());
        activity.setContentView(splashAd.getTemplateView());
        assertEquals(host.server.getUrl() + "/files/s1.png", images.get(0));
        // Detached for a moment before it is seen, as a list does: exposure and countdown go on.
        splashAd.getTemplateView().onStartTemporaryDetach();
        splashAd.getTemplateView().onFinishTemporaryDetach();

        AdTestHost.waitFor(() -> events.contains("show"));
        TextView skip = splashAd.getTemplateView().findViewById(R.id.xm_ads_tv_skip);
        // Any label from Skip 3 down to Skip 1 shows the countdown has started before the early
        // click below.
        AdTestHost.waitFor(() -> skip.getText().toString().matches("Skip [1-3]"));
        splashAd.getTemplateView().performClick();
        assertFalse("no click in the first two seconds", events.contains("click"));
        // Once the label reads Skip 1 the first two seconds are over, so this click counts and
        // opens the landing URL.
        AdTestHost.waitFor(() -> skip.getText().equals("Skip 1"));
        splashAd.getTemplateView().performClick();
        assertEquals("https://example.com/s1", shadowOf(activity).getNextStartedActivity().getDataString());
        AdTestHost.waitFor(() -> events.contains("timeOver"));
        // The exact list also proves the early click left no event and that no skip was reported.
        assertEquals(List.of("show", "click", "timeOver"), events);
        assertTrue(splashAd.isExpired());
        AdTestHost.waitFor(() -> host.server.getReports().size() == 4);
        // Each report arrives as id:code on its own request, so the list is sorted before
        // comparing; s2 is reported once although it was never shown.
        assertEquals(List.of("s1:0", "s1:1", "s1:2", "s2:0"), host.server.getReports().stream().sorted().toList());
    }

    @Test
    public void skipIsIgnoredEarlyAndWhenTheSdkCountdownIsOff() {
        load(activity, new AdSlot().setPosId("splash"), 0);
        AdTestHost.waitFor(() -> splashAd != null);
        splashAd.setInteractionListener(listener());
        activity.setContentView(splashAd.getTemplateView());
        TextView skip = splashAd.getTemplateView().findViewById(R.id.xm_ads_tv_skip);
        // Clicked before two seconds have passed, the skip button must be ignored.
        skip.performClick();
        assertFalse("no skip in the first two seconds", events.contains("skip"));
        AdTestHost.waitFor(() -> skip.getText().equals("Skip 2"));
        skip.performClick();
        assertTrue(events.contains("skip"));

        // Cleared so the wait below only passes for the second ad, not the one already held.
        splashAd = null;
        load(activity, new AdSlot().setPosId("splash"), 0);
        AdTestHost.waitFor(() -> splashAd != null);
        // With the SDK countdown turned off, the skip label is expected to be hidden and to ignore
        // clicks, while show and timeOver still arrive.
        splashAd.setNotAllowSdkCountdown();
        splashAd.setInteractionListener(listener());
        // Drops the skip and show events of the first ad so the waits below only see the second
        // one.
        events.clear();
        activity.setContentView(splashAd.getTemplateView());
        TextView hidden = splashAd.getTemplateView().findViewById(R.id.xm_ads_tv_skip);
        AdTestHost.waitFor(() -> events.contains("show"));
        AdTestHost.waitFor(() -> hidden.getVisibility() == View.GONE);
        // Checks that the ad still runs out while attached even though its countdown label is
        // hidden.
        AdTestHost.waitFor(() -> splashAd.getTemplateView().isAttachedToWindow() && events.contains("timeOver"));
        hidden.performClick();
        assertFalse(events.contains("skip"));
    }

    @Test
    public void errorsReachTheListenerWithTheirCodes() throws Exception {
        // Input errors: a null slot, an empty posId, adCount 0 or 7, and a null context each give
        // a code, with 0 and 7 both giving -1001003.
        assertEquals("-1001001", loadError(activity, null));
        assertEquals("-1001002", loadError(activity, new AdSlot().setPosId("")));
        assertEquals("-1001003", loadError(activity, new AdSlot().setPosId("splash").setAdCount(0)));
        assertEquals("-1001003", loadError(activity, new AdSlot().setPosId("splash").setAdCount(7)));
        assertEquals("-1001004", loadError(null, new AdSlot().setPosId("splash")));
        // Server-side cases: noFillCode 0 with no ads, an ad with a video but no picture,
        // noFillCode -1004001 which comes back unchanged, and 40004 which the SDK reports as
        // -1000000.
        host.setInventory("{\"noFillCode\": 0, \"ads\": []}");
        assertEquals("-1003003", loadError(activity, new AdSlot().setPosId("splash")));
        host.setInventory("{\"ads\": [{\"id\": \"bad\", \"type\": 2, \"materialType\": 1, \"video\": \"v.mp4\"}]}");
        assertEquals("-1003002", loadError(activity, new AdSlot().setPosId("splash")));
        host.setInventory("{\"noFillCode\": -1004001, \"ads\": []}");
        assertEquals("-1004001", loadError(activity, new AdSlot().setPosId("splash")));
        host.setInventory("{\"noFillCode\": 40004, \"ads\": []}");
        assertEquals("-1000000", loadError(activity, new AdSlot().setPosId("splash")));
    }

    @Test
    public void silentServerTimesOutOnceAtTheDefaultAndIsCancelled() throws Exception {
        // With a backlog of 1 and no accept call, the connection is queued but never answered, so
        // the request hangs until the SDK gives up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AdConfig.getInstance().setServerUrl("http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
            // The 100 ms passed here is not what fires: the steps below show the timeout arriving
            // between 2900 and 3100 ms of main-looper time.
            load(activity, new AdSlot().setPosId("splash"), 100);
            // Waiting until the HTTP call is running keeps the 2900 ms step from being spent
            // before the request exists.
            AdTestHost.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(List.of(), events);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(List.of("timeout"), events);
            // The running call count falling back to zero shows the request was cancelled, and
            // five more seconds bring no second timeout or error.
            AdTestHost.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(List.of("timeout"), events);
        }
    }

    /**
     * Clears events, loads, and returns the first event, which for a failing load is the error
     * code as text.
     */
    private String loadError(Context context, AdSlot slot) {
        events.clear();
        load(context, slot, 0);
        AdTestHost.waitFor(() -> !events.isEmpty());
        return events.get(0);
    }

    /**
     * A timeout of zero or less picks the overload without a timeout argument; the listener keeps
     * a loaded ad in splashAd and turns timeout and error callbacks into events.
     */
    private void load(Context context, AdSlot slot, long timeout) {
        WSAdNative.SplashAdListener listener = new WSAdNative.SplashAdListener() {
            @Override
            public void onTimeout() {
                events.add("timeout");
            }

            @Override
            public void onError(int code, String message) {
                events.add(code + "");
            }

            @Override
            public void onAdLoaded(WSSplashAd ad) {
                splashAd = ad;
            }
        };
        if (timeout > 0) {
            AdNativeFactory.create().loadSplashAd(context, slot, listener, timeout);
        } else {
            AdNativeFactory.create().loadSplashAd(context, slot, listener);
        }
    }

    /**
     * Each interaction callback appends one fixed word to events, so tests can assert both the
     * order and the count of callbacks.
     */
    private WSSplashAd.WSAdInteractionListener listener() {
        return new WSSplashAd.WSAdInteractionListener() {
            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("timeOver");
            }

            @Override
            public void onAdClicked(View view, int type) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view, int type) {
                events.add("show");
            }
        };
    }
}
