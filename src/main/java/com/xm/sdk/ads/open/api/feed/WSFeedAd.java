package com.xm.sdk.ads.open.api.feed;

import com.xm.sdk.ads.open.api._native.WSNativeAd;

/**
 * 信息流广告
 */
public interface WSFeedAd extends WSNativeAd {
}
