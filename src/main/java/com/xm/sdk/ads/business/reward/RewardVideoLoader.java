/*
 * Singleton that loads rewarded video ads. It needs a context, stores the slot, then asks the base
 * loader for ads of the reward video type. Each key becomes a `RewardVideoAd` carrying that
 * context and slot. Only the first loaded ad is passed to the listener.
 */
package com.xm.sdk.ads.business.reward;

import android.content.Context;

import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConstants;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.video.reward.WSRewardVideoAd;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 激励视频广告加载器，单例
 */
public class RewardVideoLoader extends BaseAdLoader<WSAdNative.RewardVideoAdListener, WSRewardVideoAd, WSRewardVideoAd> {
    private static RewardVideoLoader instance;

    private RewardVideoLoader() {
    }

    /**
     * Double-checked creation keeps the lock off the path once the instance exists.
     */
    public static RewardVideoLoader getInstance() {
        if (instance == null) {
            synchronized (RewardVideoLoader.class) {
                if (instance == null) {
                    instance = new RewardVideoLoader();
                }
            }
        }
        return instance;
    }

    public void loadRewardVideoAd(Context context, AdSlot adSlot, final WSAdNative.RewardVideoAdListener listener) {
        // Unlike feed loading, a context is required here, because it is passed on to each created
        // ad.
        if (!checkSlotWithContext(context, adSlot, listener)) {
            return;
        }
        // Must precede `loadAds`, because `createLoader` reads the stored `adSlot`.
        setAdSlot(adSlot);
        loadAds(context, new AdLoadCallback<CopyOnWriteArrayList<WSRewardVideoAd>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<WSRewardVideoAd> ads) {
                // Delivers only the first ad of the result list.
                notifyLoaded(listener, ads.get(0));
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                notifyErrorMessage(listener, errCode, errDesc);
            }
        });
    }

    @Override
    protected boolean isAdInvalid(Ads ads) {
        // Reward ads use `AdHelper.isNullOrInvalid`, unlike feed ads, which use `isAdInvalid`.
        return AdHelper.isNullOrInvalid(ads);
    }

    @Override
    protected WSRewardVideoAd createLoader(Context context, String key) {
        return new RewardVideoAd(context, adSlot, key);
    }

    @Override
    protected int[] getSupportedTypes() {
        return new int[]{AdConstants.AD_TYPE_REWARD_VIDEO};
    }
}
