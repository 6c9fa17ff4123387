/*
 * Static checks that decide whether an ad has usable material: an image URL, a video or a title.
 */
package com.xm.sdk.ads.common.bean;

import com.my.sxg.core_framework.utils.ValidationUtils;

/**
 * 广告素材检查
 */
public class Material {

    /**
     * 没有图片也没有视频
     */
    public static boolean isInvalid(Ads ads) {
        // An ad with a blank image URL and video "" is invalid; a non-blank image URL or a
        // non-blank video is enough to pass.
        return ValidationUtils.isEmpty(ads)
                || (isImageInvalid(ads) && ValidationUtils.isBlank(ads.getVideo()));
    }

    /**
     * 没有标题
     */
    public static boolean isContentInvalid(Ads ads) {
        return ValidationUtils.isEmpty(ads) || ValidationUtils.isBlank(ads.getTitle());
    }

    /**
     * 没有图片地址
     */
    public static boolean isImageInvalid(Ads ads) {
        // The getPic null check comes first, so getImageUrl is never called on a missing Pic.
        return ValidationUtils.isEmpty(ads) || ValidationUtils.isEmpty(ads.getPic())
                || ValidationUtils.isBlank(ads.getPic().getImageUrl());
    }
}
