/*
 * Drives the host app through the SDK's flows in order under Robolectric: permissions, splash,
 * feed show and click, reward video, an app download, and finally the server's report count. Each
 * step starts an SDK call and then blocks in waitForEnd until a callback calls end, which sets the
 * shared done flag; waitForEnd clears the flag again for the next step. While waiting, waitFor
 * runs the main looper so that posted SDK work and callbacks can happen. Callbacks that should
 * lead to a server report add to expectedReports, and the last wait compares that count with what
 * the server holds.
 */
package com.xm.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.xm.ads.R;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.business.reward.RewardVideoActivity;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api._native.IWSNativeAd;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app under Robolectric: uses every job of the SDK once and prints each callback.
 * Run: mvn -B -ntp -Pexample test [-Dinventory=/path/to/file.json]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class HostAppExample {
    /**
     * One WSAdNative from the factory serves every load call in this test.
     */
    private final WSAdNative adNative = AdNativeFactory.create();
    private HostActivity activity;
    /**
     * Volatile, so a write made on another thread is seen by the polling loop in waitFor.
     */
    private volatile boolean done;
    /**
     * The number of reports the server should hold at the end. Callbacks only ever add to it, and
     * only the final wait reads it.
     */
    private int expectedReports;
    /**
     * Stays empty if the feed fails, which skips both the feed binding step and the download step.
     */
    private List<WSFeedAd> feedAds = List.of();
    /**
     * Stays null when the reward load reports an error, so playReward returns early.
     */
    private WSRewardVideoAd rewardAd;

    @Test
    public void runHost() {
        HostApp app = (HostApp) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so both boxes exist before
        // any ad is bound to them.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();

        // The SDK asks the Activity; the user grants, and the SDK sees it when the Activity resumes.
        AdHelper.registerCallback(activity, 5000, () -> end("permissions onCallback"));
        adNative.requestPermissionIfNecessary(activity);
        // The permissions the SDK requested are read back from the shadow and then granted exactly
        // as requested.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        print("permissions asked " + Arrays.toString(asked));
        shadowOf(app).grantPermissions(asked);
        controller.pause().resume();
        waitForEnd("permissions");

        // The splash step ends on timeout, error, skip or time over, whichever comes first.
        loadSplash();
        waitForEnd("splash");

        // Asks for three feed ads at position feed. Both onError and onAdLoaded end the step.
        adNative.loadFeedAd(new AdSlot().setPosId("feed").setAdCount(3), new WSAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                end("feed onError code=" + code + " message=" + message);
            }

            @Override
            public void onAdLoaded(List<WSFeedAd> ads) {
                feedAds = ads;
                // Adds one expected report per loaded ad, so three ads add 3.
                expectedReports += ads.size();
                end("feed onAdLoaded titles=" + ads.stream().map(WSFeedAd::getTitle).toList());
            }
        });
        waitForEnd("feed");
        // Only the first ad is shown and clicked, in feedBox.
        if (!feedAds.isEmpty()) {
            bindAndClick("feed", feedAds.get(0), activity.feedBox);
        }

        playReward();

        // Interaction type 4: the ad downloads an app when clicked.
        for (WSFeedAd ad : feedAds) {
            // Only the first ad with this type is bound, and then the loop stops. If no ad has
            // this type, no download step runs.
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new DownloadListener());
                bindAndClick("download", ad, activity.downloadBox);
                // The wait ends on either onDownloadFinished or onDownloadFailed.
                waitForEnd("download");
                break;
            }
        }

        // Reports can reach the server after their callbacks, so this polls until the server holds
        // at least as many as were counted.
        waitFor("reports", () -> app.server.getReports().size() >= expectedReports);
        print("reports: " + app.server.getReports());
        app.server.stop();
    }

    /**
     * Loads the splash ad and adds its template view to root, over the boxes. The view is removed
     * again on skip or time over, and either of those ends the step.
     */
    private void loadSplash() {
        adNative.loadSplashAd(activity, new AdSlot().setPosId("splash"), new WSAdNative.SplashAdListener() {
            @Override
            public void onTimeout() {
                end("splash onTimeout");
            }

            @Override
            public void onError(int code, String message) {
                end("splash onError code=" + code + " message=" + message);
            }

            @Override
            public void onAdLoaded(WSSplashAd ad) {
                print("splash onAdLoaded");
                // Load, show and click each add one expected report, so a splash that is shown and
                // clicked adds 3.
                expectedReports++;
                View view = ad.getTemplateView();
                ad.setInteractionListener(new WSSplashAd.WSAdInteractionListener() {
                    @Override
                    public void onAdShow(View v, int type) {
                        print("splash onAdShow type=" + type);
                        expectedReports++;
                    }

                    @Override
                    public void onAdClicked(View v, int type) {
                        print("splash onAdClicked type=" + type);
                        expectedReports++;
                    }

                    @Override
                    public void onAdSkip() {
                        activity.root.removeView(view);
                        end("splash onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        activity.root.removeView(view);
                        end("splash onAdTimeOver");
                    }
                });
                activity.root.addView(view);
            }
        });
    }

    /**
     * Puts a TextView with the ad's title into box and registers it as the clickable view. It
     * waits for onAdShow and then clicks. The click is counted in onAdClicked but ends no step, so
     * the method returns without waiting for it.
     */
    private void bindAndClick(String name, WSFeedAd ad, FrameLayout box) {
        TextView clickView = new TextView(activity);
        clickView.setText(ad.getTitle());
        box.addView(clickView);
        ad.registerViewForInteraction(box, List.of(clickView), new IWSNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view) {
                print(name + " onAdClicked title=" + ad.getTitle());
                expectedReports++;
            }

            @Override
            public void onAdShow(View view) {
                // onAdShow ends the wait below, so the click only happens after the ad has been
                // shown.
                expectedReports++;
                end(name + " onAdShow title=" + ad.getTitle());
            }
        });
        waitForEnd(name + " onAdShow");
        clickView.performClick();
    }

    /**
     * Loads the reward ad, opens its player activity by hand and plays the video by firing the
     * player's listeners. It then clicks close and tears the player down.
     */
    private void playReward() {
        adNative.loadRewardVideoAd(activity, new AdSlot().setPosId("reward"), new WSAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                end("reward onError code=" + code + " message=" + message);
            }

            @Override
            public void onAdLoaded(WSRewardVideoAd ad) {
                rewardAd = ad;
                expectedReports++;
                end("reward onAdLoaded");
            }
        });
        waitForEnd("reward");
        if (rewardAd == null) {
            return;
        }
        rewardAd.setRewardAdInteractionListener(new RewardListener());
        rewardAd.showRewardVideoAd(activity);
        // The video "plays": the player gets ready, then plays to the end; the user closes it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        VideoView video = player.get().findViewById(R.id.xm_ads_vv_reward);
        // VideoView does not play under Robolectric, so the prepared and completion listeners the
        // player set are called directly, with null as the MediaPlayer.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Clicking the close view ends the ad as a user would. The player is then paused, stopped
        // and destroyed.
        player.get().findViewById(R.id.xm_ads_tv_close).performClick();
        player.pause().stop().destroy();
    }

    /**
     * Prints the reward callbacks. Only show and click add expected reports, and none of them ends
     * a step, because playReward drives the player itself.
     */
    private class RewardListener implements WSRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow(View view, int type) {
            print("reward onAdShow type=" + type);
            expectedReports++;
        }

        @Override
        public void onAdClicked(View view, int type) {
            print("reward onAdClicked type=" + type);
            expectedReports++;
        }

        @Override
        public void onAdClose() {
            print("reward onAdClose");
        }

        @Override
        public void onVideoComplete() {
            print("reward onVideoComplete");
        }

        @Override
        public void onVideoError() {
            print("reward onVideoError");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            print("reward onRewardVerify verify=" + rewardVerify + " amount=" + rewardAmount + " name=" + rewardName);
        }

        @Override
        public void onSkippedVideo() {
            print("reward onSkippedVideo");
        }
    }

    /**
     * Progress callbacks only print. Finished or failed ends the download step.
     */
    private class DownloadListener implements WSAppDownloadListener {
        @Override
        public void onIdle() {
            print("download onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            print("download onDownloadActive total=" + totalBytes + " current=" + currBytes + " file=" + fileName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            print("download onDownloadPaused total=" + totalBytes + " current=" + currBytes + " file=" + fileName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            end("download onDownloadFailed total=" + totalBytes + " current=" + currBytes + " file=" + fileName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            end("download onDownloadFinished total=" + totalBytes + " file=" + fileName + " app=" + appName);
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /**
     * Prints the callback that ends the step being waited for.
     */
    private void end(String line) {
        print(line);
        done = true;
    }

    /**
     * Clears done after the wait, so the next step waits for its own call to end.
     */
    private void waitForEnd(String what) {
        waitFor(what, () -> done);
        done = false;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds (at most 15 s).
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, 15000 ms from now. Passing it fails the test with the
        // name of the step.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper clock on by 50 ms and runs whatever became due, then
            // sleeps 50 ms so other threads, such as image loads, can progress. This keeps looper
            // time in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
