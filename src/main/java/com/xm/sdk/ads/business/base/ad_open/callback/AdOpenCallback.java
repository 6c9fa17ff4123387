/*
 * The state an ad hands over when it is opened: its key, the ad itself, its loader and slot, and
 * whether it has been released.
 */
package com.xm.sdk.ads.business.base.ad_open.callback;

import com.xm.sdk.ads.open.api._native.AdSlot;

/**
 * 打开广告所需的信息：广告key、广告对象及其加载器
 */
public interface AdOpenCallback<K, A, L> {
    K getKey();

    A getAd();

    L getLoader();

    AdSlot getAdSlot();

    boolean isReleased();
}
