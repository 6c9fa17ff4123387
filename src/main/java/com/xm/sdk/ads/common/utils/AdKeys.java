/*
 * Builds cache keys: an ad's id for Ads, and class name plus hashCode for loaded ad objects; also
 * looks up string resources.
 */
package com.xm.sdk.ads.common.utils;

import com.my.sxg.core_framework.config.CoreSdkConfig;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.common.bean.Ads;

/**
 * 广告与加载对象的缓存key
 */
public class AdKeys {

    /**
     * 广告的key即广告id
     */
    public static String keyOf(Ads ads) {
        // Empty ads give null, not an empty string.
        return ValidationUtils.isEmpty(ads) ? null : ads.getId();
    }

    /**
     * 类名 + "_" + hashCode，与 DownloadListenerCache 一致
     */
    public static String keyOf(BaseAd ad) {
        if (ValidationUtils.isEmpty(ad)) {
            // Every empty ad maps to the same "" key.
            return "";
        }
        // Example: an object of simple class name X with hashCode 42 gets "X_42". An anonymous
        // class has an empty simple name, giving "_42".
        return ad.getClass().getSimpleName() + "_" + ad.hashCode();
    }

    public static String getText(int resId) {
        // Depends on CoreSdkConfig holding a Context; getString throws if resId is not a string
        // resource.
        return CoreSdkConfig.getInstance().getContext().getString(resId);
    }
}
