/*
 * Feed ad backed by the cached entry for its id in `FeedAdLoader`. Text and images are read from
 * the cache on each call. Every data getter first runs `isInvalid`, and once `destroy` is called,
 * the id is blank or `AdHelper` rejects the data, getters return null or an empty list. It also
 * serves as its own `AdOpenCallback`, exposing its id as the key, itself as the ad and the shared
 * loader.
 */
package com.xm.sdk.ads.business.feed;

import android.view.View;
import android.view.ViewGroup;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.business.base.ad.AbsAd;
import com.xm.sdk.ads.business.base.ad_open.callback.AdOpenCallback;
import com.xm.sdk.ads.business.download.DownloadListenerCache;
import com.xm.sdk.ads.business.nativead.NativeTemplateHelper;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api._native.WSImage;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
final class FeedAd extends AbsAd<FeedAd.AdInteractionListener, WSFeedAd>
        implements WSFeedAd, AdOpenCallback<String, BaseAd, BaseAdLoader> {
    /**
     * Volatile so that a `destroy` on one thread is seen by getters and `isReleased` on another.
     */
    private volatile boolean released;

    FeedAd(AdSlot adSlot, String adId) {
        // No context is kept; views bound later supply one.
        super(null, adSlot, adId, FeedAdLoader.getInstance());
    }

    private Ads getAds() {
        return FeedAdLoader.getInstance().getAdFromCache(adId);
    }

    @Override
    protected boolean isInvalid() {
        // Checked in this order, so a released ad never touches the cache.
        return released || ValidationUtils.isBlank(adId) || AdHelper.isAdInvalid(getAds());
    }

    @Override
    public String getTitle() {
        return isInvalid() ? null : getAds().getTitle();
    }

    @Override
    public String getDescription() {
        return isInvalid() ? null : getAds().getDescription();
    }

    @Override
    public List<WSImage> getImageList() {
        // An invalid ad yields a fresh empty list instead of null, so callers can iterate without
        // a null check.
        return isInvalid() ? new ArrayList<WSImage>() : AdHelper.buildImages(getAds().getPics());
    }

    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, AdInteractionListener listener) {
        // Passes itself as the callback, giving the binder the key, loader and released state; the
        // fixed true is handed to `bindNativeView` as its fourth argument.
        NativeTemplateHelper.bindNativeView(viewGroup, clickViews, true, listener, this);
    }

    @Override
    public void setDownloadListener(WSAppDownloadListener downloadListener) {
        // Registered under `adId`, the same value `getKey` returns.
        DownloadListenerCache.getInstance().register(adId, downloadListener);
    }

    @Override
    public void destroy() {
        // Only sets the flag; the cache entry is untouched, and later getters return their
        // fallback values.
        released = true;
    }

    @Override
    public String getKey() {
        return adId;
    }

    @Override
    public BaseAd getAd() {
        return this;
    }

    @Override
    public BaseAdLoader getLoader() {
        return loader;
    }

    @Override
    public boolean isReleased() {
        return released;
    }
}
