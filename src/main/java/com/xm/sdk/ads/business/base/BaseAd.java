package com.xm.sdk.ads.business.base;

/**
 * 广告对象的标记接口
 */
public interface BaseAd<T> {
}
