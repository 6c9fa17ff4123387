/*
 * Checks SDK start-up and the query values a feed load sends. Loading before init fails with
 * -1001000. initSdk takes the host's AdConfig values, and each later ad request carries them as
 * common parameters unless that is switched off. tearDown turns common parameters back on and
 * resets the core config because these settings live in singletons shared across tests.
 */
package com.xm.sdk.ads.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.my.sxg.core_framework.config.CoreSdkConfig;
import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private static final String INVENTORY = """
            {"ads": [{"id": "f1", "type": 1, "materialType": 1, "title": "Feed one",
                      "pics": [{"imageUrl": "{server}/files/f1.png"}]}]}""";
    private AdTestHost host;
    private Integer errorCode;

    @After
    public void tearDown() {
        CoreSdkConfig.getInstance().setNeedAddCommonParam(true);
        WSAdSdk.getInstance().restCoreConfig();
        host.server.stop();
    }

    @Test
    public void initStartsTheSdkAndRequestsCarryTheHostsConfig() throws Exception {
        host = new AdTestHost(INVENTORY);
        // Forced off so the load below fails synchronously; errorCode is read right after the call
        // without waiting.
        AdConfig.getInstance().setInitialized(false);
        Context context = RuntimeEnvironment.getApplication();
        AdNativeFactory.create().loadSplashAd(context, new AdSlot().setPosId("p"), new WSAdNative.SplashAdListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onError(int code, String message) {
                errorCode = code;
            }

            @Override
            public void onAdLoaded(WSSplashAd ad) {
            }
        });
        assertEquals(Integer.valueOf(-1001000), errorCode);

        // adsQid is padded with spaces and storeDir is left empty to check trimming and the
        // default store folder.
        AdConfig.getInstance().setAppId("app-1").setAppKey("key-1").setAppQid("qid-1").setAdsQid("  ads-qid  ")
                .setAppTypeId("type-1").setSoftName("soft").setSoftType("game").setStoreDir("");
        host.initSdk();
        assertTrue(AdConfig.getInstance().isInitialized());
        // An empty store dir falls back to ads_sdk in the core config.
        assertEquals("ads_sdk", CoreSdkConfig.getInstance().getStoreDir());

        Map<String, String> query = loadFeedAndGetRequest();
        assertEquals("app-1", query.get("appId"));
        assertEquals("key-1", query.get("appKey"));
        assertEquals("qid-1", query.get("appQid"));
        // Sent without the surrounding spaces it was set with.
        assertEquals("ads-qid", query.get("adsQid"));
        assertEquals("type-1", query.get("appTypeId"));
        assertEquals("soft", query.get("softName"));
        assertEquals("game", query.get("softType"));
        assertEquals("p", query.get("posId"));
        // A feed load asks only for type 1.
        assertEquals("1", query.get("types"));
    }

    @Test
    public void commonValuesAreLeftOutWhenNotWanted() throws Exception {
        host = new AdTestHost(INVENTORY);
        AdConfig.getInstance().setAppId("app-2");
        // Turning common parameters off removes appId and adsQid from the query, while the
        // request's own posId stays.
        WSAdSdk.getInstance().setNeedAddCommonParam(false);
        host.initSdk();
        Map<String, String> query = loadFeedAndGetRequest();
        assertNull(query.get("appId"));
        assertFalse(query.containsKey("adsQid"));
        assertEquals("p", query.get("posId"));

        // restCoreConfig brings common parameters back, and switching them off directly on
        // CoreSdkConfig drops them again.
        WSAdSdk.getInstance().restCoreConfig();
        assertEquals("app-2", loadFeedAndGetRequest().get("appId"));
        CoreSdkConfig.getInstance().setNeedAddCommonParam(false);
        assertNull(loadFeedAndGetRequest().get("appId"));
    }

    private Map<String, String> loadFeedAndGetRequest() {
        // A one-element array lets the anonymous listener set the flag that the wait reads.
        final boolean[] loaded = {false};
        AdNativeFactory.create().loadFeedAd(new AdSlot().setPosId("p"), new WSAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onAdLoaded(List<WSFeedAd> ads) {
                loaded[0] = true;
            }
        });
        AdTestHost.waitFor(() -> loaded[0]);
        // The newest recorded request is the one this load made.
        List<Map<String, String>> requests = host.server.getAdRequests();
        return requests.get(requests.size() - 1);
    }
}
