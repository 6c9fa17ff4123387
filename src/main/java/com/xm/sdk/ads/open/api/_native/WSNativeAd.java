package com.xm.sdk.ads.open.api._native;

import com.xm.sdk.ads.business.base.BaseAd;

/**
 * 原生广告
 */
public interface WSNativeAd extends IWSNativeAd, BaseAd<WSNativeAd> {
}
