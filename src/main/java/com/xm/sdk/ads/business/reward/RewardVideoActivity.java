/*
 * Full-screen player for a rewarded video. It looks up its `RewardVideoAd` by the key in the
 * launching intent and plays the cached ad's video in a VideoView. Playback and button events go
 * to the ad's interaction listener: show on prepare, complete and reward on completion, error,
 * click, skip, and close on destroy. Show and click are also reported to the statistics endpoint.
 */
package com.xm.sdk.ads.business.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.xm.ads.R;
import com.xm.sdk.ads.business.base.ad_open.AdOpenHelper;
import com.xm.sdk.ads.business.statics.AdsStatisticsHelp;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

/**
 * 激励视频播放页
 */
public class RewardVideoActivity extends Activity {
    static final String EXTRA_LOADER_KEY = "loader_key";

    private RewardVideoAd ad;
    private Ads ads;
    private WSRewardVideoAd.RewardAdInteractionListener listener;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key comes from `RewardVideoAd.showRewardVideoAd`, which stores `AdKeys.keyOf` of the
        // ad under this extra.
        Object loader = RewardVideoLoader.getInstance().getLoader(getIntent().getStringExtra(EXTRA_LOADER_KEY));
        // Closes at once if the key no longer maps to a reward ad or its cache entry is gone. The
        // listener is still null then, so `onDestroy` sends no close event.
        if (!(loader instanceof RewardVideoAd) || ((RewardVideoAd) loader).getAds() == null) {
            finish();
            return;
        }
        ad = (RewardVideoAd) loader;
        ads = ad.getAds();
        // Read once here; a listener set on the ad after this point is not seen by this screen.
        listener = ad.getRewardAdInteractionListener();
        setContentView(R.layout.xm_ads_activity_reward_video);
        final VideoView videoView = findViewById(R.id.xm_ads_vv_reward);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Code 1 is the show event in `AdsStatisticsHelp`, sent once the video is ready to
                // play.
                AdsStatisticsHelp.report(ads, 1);
                if (listener != null) listener.onAdShow(videoView, ad.getInteractionType());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the video as watched to the end, so the close button no longer reports a
                // skip.
                completed = true;
                if (listener == null) return;
                listener.onVideoComplete();
                // Grants the reward with the amount and name from the ad's extra data, which `Ads`
                // never leaves null.
                listener.onRewardVerify(true, ads.getExtra().getRewardAmount(), ads.getExtra().getRewardName());
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) listener.onVideoError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and no reward is granted.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 is the click event; the ad is then opened through `AdOpenHelper`.
                AdsStatisticsHelp.report(ads, 2);
                if (listener != null) listener.onAdClicked(v, ad.getInteractionType());
                // Deep links are used only when the slot exists and allows them.
                AdOpenHelper.openAd(RewardVideoActivity.this, ads, ad.getAdSlot() != null && ad.getAdSlot().isSupportDeepLink());
            }
        });
        findViewById(R.id.xm_ads_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving before the video completes counts as a skip; after completion it is only
                // a close.
                if (!completed && listener != null) listener.onSkippedVideo();
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(ads.getVideo() + ""));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires on every exit from a successfully set-up screen, whether the close button, back or
        // a system finish.
        if (listener != null) listener.onAdClose();
    }
}
