/*
 * Robolectric tests of reward video ads: loading the one inventory entry, and showing it through
 * RewardVideoActivity started by intent. They check the listener events for full play, for an
 * early close after a playback error, and for an entry without video. The tests drive the player
 * by calling the shadow VideoView's prepared, completion and error listeners directly and by
 * clicking views by resource id.
 */
package com.xm.sdk.ads.business.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.xm.ads.R;
import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * One entry of type 4, AdConstants.AD_TYPE_REWARD_VIDEO, with a video, a landing page and an
     * extra object whose rewardAmount and rewardName come back through onRewardVerify.
     */
    private static final String INVENTORY = """
            {"ads": [{"id": "r1", "type": 4, "materialType": 5, "interactionType": 2,
                      "video": "{server}/files/r1.mp4", "landingUrl": "https://example.com/r1",
                      "extra": {"rewardAmount": 10, "rewardName": "coins"}}]}""";
    private final List<String> events = new ArrayList<>();
    private WSRewardVideoAd ad;
    private AdTestHost host;
    private Activity activity;
    /**
     * Controller of the player activity built from the started intent, kept so the tests can
     * destroy it.
     */
    private ActivityController<RewardVideoActivity> player;

    @Before
    public void setUp() throws Exception {
        host = new AdTestHost(INVENTORY).initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void rewardVideoPlaysToTheEndAndVerifiesTheReward() {
        ShadowVideoView video = showLoadedAd();
        // {server} in the video URL is replaced by the stub's URL, and playback has been started
        // before prepare is signalled.
        assertEquals(host.server.getUrl() + "/files/r1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Prepared, then a tap on the video view, which opens the landing page from the player
        // activity.
        video.getOnPreparedListener().onPrepared(null);
        player.get().findViewById(R.id.xm_ads_vv_reward).performClick();
        assertEquals("https://example.com/r1", shadowOf(player.get()).getNextStartedActivity().getDataString());
        // Completion followed by close gives complete, then the reward with 10 coins from the
        // extra object, then close.
        video.getOnCompletionListener().onCompletion(null);
        player.get().findViewById(R.id.xm_ads_tv_close).performClick();
        assertTrue(player.get().isFinishing());
        // The activity is destroyed before the events are compared, so any callback sent while it
        // tears down is counted.
        player.destroy();
        assertEquals(List.of("show", "click", "complete", "reward true 10 coins", "close"), events);
        // Three reports, compared sorted because they can arrive in any order.
        AdTestHost.waitFor(() -> host.server.getReports().size() == 3);
        assertEquals(List.of("r1:0", "r1:1", "r1:2"), host.server.getReports().stream().sorted().toList());
    }

    @Test
    public void closingEarlySkipsAndPlaybackErrorsAreReported() {
        ShadowVideoView video = showLoadedAd();
        video.getOnPreparedListener().onPrepared(null);
        // An error after prepare, then a close before completion, gives error and skipped but no
        // complete or reward event.
        video.getOnErrorListener().onError(null, 1, 0);
        player.get().findViewById(R.id.xm_ads_tv_close).performClick();
        player.destroy();
        assertEquals(List.of("show", "error", "skipped", "close"), events);
    }

    @Test
    public void adWithoutVideoIsDropped() throws Exception {
        // Replaces the inventory before loading, since the stub rereads it on each request. r2 has
        // neither pictures nor video, the case Material.isInvalid flags, and the load fails with
        // -1003002.
        host.setInventory("{\"ads\": [{\"id\": \"r2\", \"type\": 4, \"materialType\": 5, \"title\": \"No video\"}]}");
        load();
        AdTestHost.waitFor(() -> !events.isEmpty());
        assertEquals(List.of("-1003002"), events);
    }

    private ShadowVideoView showLoadedAd() {
        load();
        AdTestHost.waitFor(() -> ad != null);
        // The listener is set before show, so the show event is caught.
        ad.setRewardAdInteractionListener(listener());
        ad.showRewardVideoAd(activity);
        // showRewardVideoAd starts the player with an intent. Robolectric records the intent
        // instead of launching it, so the test builds the activity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so the VideoView exists and
        // playback has been set up.
        player = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        VideoView videoView = player.get().findViewById(R.id.xm_ads_vv_reward);
        return shadowOf(videoView);
    }

    private void load() {
        // The activity is passed as context. Only the loaded ad or the error code is recorded.
        AdNativeFactory.create().loadRewardVideoAd(activity, new AdSlot().setPosId("reward"), new WSAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add(code + "");
            }

            @Override
            public void onAdLoaded(WSRewardVideoAd loaded) {
                ad = loaded;
            }
        });
    }

    private WSRewardVideoAd.RewardAdInteractionListener listener() {
        return new WSRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                events.add("reward " + rewardVerify + " " + rewardAmount + " " + rewardName);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skipped");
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
