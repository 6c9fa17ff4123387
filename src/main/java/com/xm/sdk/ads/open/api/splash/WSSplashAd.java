/*
 * Splash ad contract: a template ad whose listener adds skip and time-over events, with T as the
 * concrete ad type passed to BaseAd.
 */
package com.xm.sdk.ads.open.api.splash;

import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

/**
 * 开屏广告
 */
public interface WSSplashAd<T> extends IWSTemplateAd<WSSplashAd.WSAdInteractionListener, T>, BaseAd<T> {

    /**
     * 不使用SDK自带的倒计时（隐藏跳过按钮）
     */
    void setNotAllowSdkCountdown();

    boolean isExpired();

    interface WSAdInteractionListener extends IWSTemplateAd.AdTemplateInteractionListener {
        void onAdSkip();

        void onAdTimeOver();
    }
}
