package com.xm.sdk.ads.open.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api._native.WSNativeAd;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

import java.util.List;

/**
 * 广告渲染对象
 *
 */
public interface WSAdNative {
    /**
     * 请求权限
     * @param context Context
     */
    void requestPermissionIfNecessary(Context context);

    /**
     * 信息流广告的加载
     *
     * @param adSlot  {@link AdSlot}，请求广告的参数
     * @param listener {@link FeedAdListener}
     */
    void loadFeedAd(AdSlot adSlot, @NonNull FeedAdListener listener);

    /**
     * Callback for native ad loads; a successful load delivers the whole list of native ads at
     * once.
     */
    interface NativeAdListener extends IAdListener<List<WSNativeAd>> {

    }

    /**
     * Callback for feed ad loads; a successful load delivers the whole list of feed ads at once.
     */
    interface FeedAdListener extends IAdListener<List<WSFeedAd>> {

    }

    /**
     * 开屏广告的加载
     *
     * @param context  Context
     * @param adSlot {@link AdSlot}，请求广告的参数
     * @param listener {@link SplashAdListener}
     */
    void loadSplashAd(Context context, AdSlot adSlot, @NonNull SplashAdListener listener);

    /**
     * 开屏广告的加载
     *
     * @param context  Context
     * @param adSlot {@link AdSlot}，请求广告的参数
     * @param listener {@link SplashAdListener}
     * @param timeout 开屏广告加载超时时长
     */
    void loadSplashAd(Context context, AdSlot adSlot, @NonNull SplashAdListener listener, long timeout);

    /**
     * Splash loads can end in a timeout as well as success or error, so this listener adds a
     * separate timeout callback.
     */
    interface SplashAdListener extends IAdListener<WSSplashAd> {
        /**
         * Called when a splash load runs past its allowed time; it has no error code or message.
         */
        void onTimeout();
    }

    /**
     * 激励广告的加载
     *
     * @param context  Context
     * @param adSlot {@link AdSlot}，请求广告的参数
     * @param listener {@link RewardVideoAdListener}
     */
    void loadRewardVideoAd(Context context, AdSlot adSlot, @NonNull RewardVideoAdListener listener);

    /**
     * Callback for rewarded video loads; a successful load delivers a single ad, not a list.
     */
    interface RewardVideoAdListener extends IAdListener<WSRewardVideoAd> {

    }
}
