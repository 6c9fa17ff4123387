/*
 * Robolectric tests of feed and native ad loading against the stub server. They cover which
 * inventory entries become feed ads, how bound views report show and click events, rebinding and
 * destroy, and synchronous slot errors. Each test starts a fresh host, SDK and Activity, and binds
 * into containers set as that activity's content. Anything delivered through the main looper or
 * the server is awaited with waitFor.
 */
package com.xm.sdk.ads.business.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.business.nativead.NativeAdLoader;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api._native.IWSNativeAd;
import com.xm.sdk.ads.open.api._native.WSNativeAd;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    /**
     * Four entries: f1 with one good and one blank picture, f2 without a title, f3 complete, and
     * s1 with type 2, AdConstants.AD_TYPE_SPLASH. The stub replaces {server} with its own URL, as
     * the image-URL assert shows.
     */
    private static final String INVENTORY = """
            {"ads": [
              {"id": "f1", "type": 1, "materialType": 1, "interactionType": 2, "title": "Trail Shoes",
               "description": "Light shoes", "landingUrl": "https://example.com/shoes",
               "pics": [{"imageUrl": "{server}/files/f1.png"}, {"imageUrl": " "}]},
              {"id": "f2", "type": 1, "materialType": 1, "description": "No title",
               "pics": [{"imageUrl": "{server}/files/f2.png"}]},
              {"id": "f3", "type": 1, "materialType": 1, "title": "Puzzle Town", "description": "Calm puzzles",
               "pics": [{"imageUrl": "{server}/files/f3.png"}]},
              {"id": "s1", "type": 2, "materialType": 1, "title": "Splash", "pics": [{"imageUrl": "x"}]}]}""";
    /**
     * Listener callbacks append "show", "click" or error codes here in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private List<WSFeedAd> ads;
    private AdTestHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The host constructor points AdConfig at the new server, then initSdk starts the SDK.
        host = new AdTestHost(INVENTORY).initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's host gets its own.
        host.server.stop();
    }

    @Test
    public void loadedFeedAdBindsShowsAndReportsClicks() {
        loadFeed();
        // Only f1 and f3 come back although three ads were asked for. f2 lacks a title, the case
        // Material.isContentInvalid flags, and s1 is not a feed type.
        assertEquals(2, ads.size());
        WSFeedAd ad = ads.get(0);
        assertEquals("Trail Shoes", ad.getTitle());
        assertEquals("Light shoes", ad.getDescription());
        // f1's blank " " picture is left out, leaving one image.
        assertEquals(1, ad.getImageList().size());
        assertEquals(host.server.getUrl() + "/files/f1.png", ad.getImageList().get(0).getImageUrl());
        assertEquals("Puzzle Town", ads.get(1).getTitle());
        assertEquals("Calm puzzles", ads.get(1).getDescription());

        FrameLayout container = container();
        Button title = new Button(activity);
        Button image = new Button(activity);
        ad.registerViewForInteraction(container, List.of(title, image), listener());
        // Show is reported asynchronously, so the test drives the main looper until it arrives
        // before clicking.
        AdTestHost.waitFor(() -> events.contains("show"));
        title.performClick();
        image.performClick();
        // One show, then one click per button, in order.
        assertEquals(List.of("show", "click", "click"), events);
        // A click opens f1's landingUrl as the data of a started activity.
        assertEquals("https://example.com/shoes", shadowOf(activity).getNextStartedActivity().getDataString());
        // Reports reach the server from background threads in any order, so the test waits for all
        // five and compares them sorted.
        AdTestHost.waitFor(() -> host.server.getReports().size() == 5);
        assertEquals(List.of("f1:0", "f1:1", "f1:2", "f1:2", "f3:0"), host.server.getReports().stream().sorted().toList());
    }

    @Test
    public void rebindingReusesTheViewAndReleasedAdsBindNothing() {
        loadFeed();
        FrameLayout container = container();
        // Binding with no click views still adds one child to the container; rebinding the same ad
        // must reuse that child rather than add a second.
        ads.get(0).registerViewForInteraction(container, List.of(), listener());
        View templateView = container.getChildAt(0);
        ads.get(0).registerViewForInteraction(container, List.of(), listener());
        assertEquals(1, container.getChildCount());
        assertSame(templateView, container.getChildAt(0));

        WSFeedAd released = ads.get(1);
        // After destroy, binding adds nothing, a click starts no activity, and no click event
        // fires.
        released.destroy();
        FrameLayout other = container();
        Button click = new Button(activity);
        released.registerViewForInteraction(other, List.of(click), listener());
        assertEquals(0, other.getChildCount());
        click.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), events.stream().filter("click"::equals).toList());
    }

    @Test
    public void nativeLoadReportsSlotErrors() {
        WSAdNative.NativeAdListener listener = new WSAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add(code + "");
            }

            @Override
            public void onAdLoaded(List<WSNativeAd> ad) {
                events.add("loaded");
            }
        };
        // Marking the SDK uninitialized makes the load fail. The flag is set back straight after,
        // so the next call sees an initialized SDK.
        AdConfig.getInstance().setInitialized(false);
        NativeAdLoader.getInstance().loadNativeAd(new AdSlot().setPosId("n"), listener);
        AdConfig.getInstance().setInitialized(true);
        NativeAdLoader.getInstance().loadNativeAd(null, listener);
        // Both errors arrive synchronously, with no waitFor, in call order: -1001000 for the
        // uninitialized SDK and -1001001 for the null slot.
        assertEquals(List.of("-1001000", "-1001001"), events);
    }

    private void loadFeed() {
        // Requests three feed ads at position "feed". Errors are recorded as event strings, and
        // the loaded list is kept.
        AdNativeFactory.create().loadFeedAd(new AdSlot().setPosId("feed").setAdCount(3), new WSAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add(code + "");
            }

            @Override
            public void onAdLoaded(List<WSFeedAd> loaded) {
                ads = loaded;
            }
        });
        // Loading finishes only through the looper and real-time server replies, hence waitFor.
        AdTestHost.waitFor(() -> ads != null);
    }

    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        // Setting it as content attaches it to a window at 200×200, so it is attached and has
        // nonzero size, the conditions ViewUtils.isVisible checks.
        activity.setContentView(container, new FrameLayout.LayoutParams(200, 200));
        return container;
    }

    /**
     * Returns a new listener on each call, all writing to the shared events list.
     */
    private IWSNativeAd.AdInteractionListener listener() {
        return new IWSNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view) {
                events.add("show");
            }
        };
    }
}
