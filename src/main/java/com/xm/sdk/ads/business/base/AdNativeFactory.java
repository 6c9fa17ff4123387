/*
 * Public entry point implementing WSAdNative. Each load call is handed to the singleton loader for
 * its format (splash, reward video or feed), and the permission request goes to AdHelper. create()
 * returns a new instance on every call, and all instances share the loaders' singletons.
 */
package com.xm.sdk.ads.business.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.feed.FeedAdLoader;
import com.xm.sdk.ads.business.reward.RewardVideoLoader;
import com.xm.sdk.ads.business.splash.SplashAdLoader;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;

public class AdNativeFactory implements WSAdNative {

    /**
     * Private, so instances come only from create().
     */
    private AdNativeFactory() {
    }

    public static WSAdNative create() {
        return new AdNativeFactory();
    }

    @Override
    public void loadSplashAd(Context context, AdSlot adSlot, @NonNull final SplashAdListener splashAdListener, long timeout) {
        SplashAdLoader.getInstance()
                .loadSplashAdWithTimeout(context, adSlot, splashAdListener, timeout);
    }

    @Override
    public void loadSplashAd(Context context, AdSlot adSlot, @NonNull final SplashAdListener splashAdListener) {
        SplashAdLoader.getInstance()
                .loadSplashAd(context, adSlot, splashAdListener);
    }


    @Override
    public void loadRewardVideoAd(Context context, AdSlot adSlot, @NonNull final RewardVideoAdListener listener) {
        RewardVideoLoader.getInstance()
                .loadRewardVideoAd(context, adSlot, listener);
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, @NonNull WSAdNative.FeedAdListener adListener) {
        FeedAdLoader.getInstance().loadFeedAd(adSlot, adListener);
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
        // A null context returns early; AdHelper also skips the request until AdConfig is
        // initialized.
        if (ValidationUtils.isEmpty(context)) {
            return;
        }
        AdHelper.requestPermissions(context);
    }
}
