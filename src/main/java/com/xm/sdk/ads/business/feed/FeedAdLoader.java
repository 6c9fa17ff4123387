/*
 * Singleton that loads feed ads. It checks the slot and listener, stores the slot, then asks the
 * base loader for ads of the feed type. Each ad key the base loader produces becomes a `FeedAd`
 * through `createLoader`. On success the listener receives the results as a plain list; on failure
 * it receives the code and description.
 */
package com.xm.sdk.ads.business.feed;

import android.content.Context;

import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConstants;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 信息流广告加载器，单例
 */
public class FeedAdLoader extends BaseAdLoader<WSAdNative.FeedAdListener, WSFeedAd, List<WSFeedAd>> {
    private static FeedAdLoader instance;

    private FeedAdLoader() {
    }

    /**
     * Double-checked creation keeps the lock off the path once the instance exists.
     */
    public static FeedAdLoader getInstance() {
        if (instance == null) {
            synchronized (FeedAdLoader.class) {
                if (instance == null) {
                    instance = new FeedAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 没有 context：广告对象从宿主的 ViewGroup 取 context
     */
    public void loadFeedAd(AdSlot adSlot, final WSAdNative.FeedAdListener listener) {
        // Returns early when `validateSlotWithListener` rejects the slot or listener, so no
        // request is made.
        if (!validateSlotWithListener(adSlot, listener)) {
            return;
        }
        // Must come before `loadAds`, because `createLoader` builds each `FeedAd` with the stored
        // `adSlot` field.
        setAdSlot(adSlot);
        // A null context is passed; feed ads get theirs from the host view when bound.
        loadAds(null, new AdLoadCallback<CopyOnWriteArrayList<WSFeedAd>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<WSFeedAd> ads) {
                // Copies into an ArrayList so the listener receives a list separate from the
                // loader's CopyOnWriteArrayList.
                notifyLoaded(listener, new ArrayList<WSFeedAd>(ads));
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                notifyErrorMessage(listener, errCode, errDesc);
            }
        });
    }

    @Override
    protected boolean isAdInvalid(Ads ads) {
        // Feed ads use `AdHelper.isAdInvalid`, while reward video uses `isNullOrInvalid`.
        return AdHelper.isAdInvalid(ads);
    }

    @Override
    protected WSFeedAd createLoader(Context context, String key) {
        // The context argument is ignored; see the constructor of `FeedAd`.
        return new FeedAd(adSlot, key);
    }

    @Override
    protected int[] getSupportedTypes() {
        return new int[]{AdConstants.AD_TYPE_FEED};
    }
}
