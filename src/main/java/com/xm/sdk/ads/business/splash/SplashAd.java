/*
 * Wraps one cached splash ad as the WSSplashAd handed to the host app. The ad is looked up by its
 * ad id in the SplashAdLoader singleton's cache. Building it through create runs the constructor,
 * which makes a SplashTemplateView and binds the cached ad's image, ad code and display duration
 * into it. Later calls such as setNotAllowSdkCountdown read the same cache entry again and rebind
 * it. Listeners are passed straight to the view or, for downloads, registered under the ad id.
 */
package com.xm.sdk.ads.business.splash;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.ad.AbsAd;
import com.xm.sdk.ads.business.download.DownloadListenerCache;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.bean.AdsExtra;
import com.xm.sdk.ads.common.bean.Pic;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;

/**
 * @descrip: 开屏
 */
final class SplashAd extends AbsAd<WSSplashAd.WSAdInteractionListener, WSSplashAd> implements WSSplashAd<WSSplashAd> {

    /**
     * Stays null when the ad was invalid at construction, which is why bindAds and
     * setInteractionListener check it first.
     */
    private SplashTemplateView templateView;
    //是否允许倒计时
    private boolean notAllowCountDown;

    private SplashAd() {
        this.notAllowCountDown = false;
    }


    private SplashAd(Context context, AdSlot adSlot, String ad_id) {
        super(context, adSlot, ad_id, SplashAdLoader.getInstance());
        this.notAllowCountDown = false;
        createTemplateView();
    }


    @Override
    protected boolean isInvalid() {
        // Invalid when the context is empty, the ad id is blank, or the cached ad for that id
        // fails the image-ad check. The cache is read again on every call.
        return ValidationUtils.isEmpty(context) || ValidationUtils.isBlank(adId) || AdHelper.isImageAdInvalid(SplashAdLoader.getInstance().getAdFromCache(adId));
    }

    private void createTemplateView() {
        if (isInvalid()) {
            //未初始化
            return;
        }
        if (ValidationUtils.isEmpty(templateView)) {
            templateView = SplashTemplateView.create(context, this);
        }
        // Binding comes after the view is made because bindAds returns early while the view is
        // null.
        bindAds(SplashAdLoader.getInstance().getAdFromCache(adId));
    }


    public static WSSplashAd create(Context context, AdSlot adSlot, String ad_id) {
        // Returns null instead of an ad when there is no context or no usable cached image ad, so
        // callers must check the result.
        if (ValidationUtils.isEmpty(context) || AdHelper.isImageAdInvalid(SplashAdLoader.getInstance().getAdFromCache(ad_id))) {
            return null;
        }
        return new SplashAd(context, adSlot, ad_id);
    }


    @Override
    public void setNotAllowSdkCountdown() {
        this.notAllowCountDown = true;
        // Rebinding pushes the new flag into the view, and setCountDown there also resets the
        // view's countdown seconds from the ad's duration.
        bindAds(SplashAdLoader.getInstance().getAdFromCache(adId));
    }

    @NonNull
    @Override
    public View getTemplateView() {
        return templateView;
    }


    private void bindAds(Ads ads) {
        // Any missing piece makes the bind a no-op, so the view keeps whatever it showed before.
        if (ValidationUtils.isEmpty(ads) || ValidationUtils.isEmpty(templateView) || AdHelper.isImageAdInvalid(ads)) {
            return;
        }
        Pic pic = ads.getPic();
        AdsExtra adsExtra = ads.getExtra();
        templateView.setImageUrl(pic.getImageUrl());
        templateView.setAdCode(adId);
        templateView.setCountDown(notAllowCountDown, adsExtra.getDuration());
    }


    @Override
    public void setInteractionListener(WSAdInteractionListener interactionListener) {
        if (ValidationUtils.isEmpty(templateView)) return;
        templateView.setAdInteractionListener(interactionListener);
    }

    /*** 下载配置 */
    @Override
    public void setDownloadListener(WSAppDownloadListener downloadListener) {
        // Registered by ad id in a shared cache rather than on the view, so it follows that id.
        DownloadListenerCache.getInstance().register(adId, downloadListener);
    }

    @Override
    public boolean isExpired() {
        return checkExpired(SplashAdLoader.getInstance());
    }
}
