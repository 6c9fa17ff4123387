/*
 * Rewarded video ad that holds its id and reads data from `RewardVideoLoader`'s cache.
 * `showRewardVideoAd` starts `RewardVideoActivity` with this ad's key, and that screen plays the
 * video and reports events to the listener stored here. The listener must be set before the screen
 * is created, because the activity reads it once in onCreate.
 */
package com.xm.sdk.ads.business.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xm.sdk.ads.business.base.ad.AbsAd;
import com.xm.sdk.ads.business.download.DownloadListenerCache;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.utils.AdKeys;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

/**
 * 激励视频广告，由 RewardVideoActivity 播放
 */
final class RewardVideoAd extends AbsAd<WSRewardVideoAd.RewardAdInteractionListener, WSRewardVideoAd>
        implements WSRewardVideoAd<WSRewardVideoAd> {
    private RewardAdInteractionListener rewardAdInteractionListener;

    RewardVideoAd(Context context, AdSlot adSlot, String adId) {
        super(context, adSlot, adId, RewardVideoLoader.getInstance());
    }

    /**
     * Package-private so `RewardVideoActivity` can read the cached data.
     */
    Ads getAds() {
        return RewardVideoLoader.getInstance().getAdFromCache(adId);
    }

    RewardAdInteractionListener getRewardAdInteractionListener() {
        return rewardAdInteractionListener;
    }

    @Override
    protected boolean isInvalid() {
        // Only a missing cache entry makes the ad invalid here. The extra-data check happens in
        // `isExpired` instead.
        return getAds() == null;
    }

    @Override
    public void showRewardVideoAd(Context context) {
        // Does nothing for a null context or an ad whose cache entry is gone.
        if (context == null || isInvalid()) {
            return;
        }
        Intent intent = new Intent(context, RewardVideoActivity.class)
                .putExtra(RewardVideoActivity.EXTRA_LOADER_KEY, AdKeys.keyOf(this));
        // Needed when showing from a non-Activity context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isExpired() {
        // Uses `AdsExtra.isInvalid` on the cached data, so an ad can be expired while still
        // showable by `isInvalid`.
        return checkExpired(RewardVideoLoader.getInstance());
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener) {
        this.rewardAdInteractionListener = rewardAdInteractionListener;
    }

    @Override
    public void setDownloadListener(WSAppDownloadListener downloadListener) {
        // Registered under `adId` in the shared download listener cache.
        DownloadListenerCache.getInstance().register(adId, downloadListener);
    }
}
