/*
 * Immutable holder for one ad image URL.
 */
package com.xm.sdk.ads.open.api._native;

/**
 * 广告图片
 */
public class WSImage {
    private final String imageUrl;

    public WSImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
