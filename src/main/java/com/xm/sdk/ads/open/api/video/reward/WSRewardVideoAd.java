/*
 * Rewarded video ad contract built on BaseAd: callers can attach interaction and download
 * listeners and check isExpired before showing it from the main thread. Its interaction listener
 * adds close, completion, error, skip and reward verification callbacks to the template click
 * events.
 */
package com.xm.sdk.ads.open.api.video.reward;

import android.content.Context;

import androidx.annotation.MainThread;

import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

/**
 * 激励广告
 *
 */
public interface WSRewardVideoAd<T> extends BaseAd<T> {

    @MainThread
    void showRewardVideoAd(Context context);

    int getInteractionType();

    boolean isExpired();

    void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener);

    void setDownloadListener(WSAppDownloadListener downloadListener);

    interface RewardAdInteractionListener extends IWSTemplateAd.AdTemplateInteractionListener{

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * Reports whether the reward was verified, together with the reward amount and name.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
