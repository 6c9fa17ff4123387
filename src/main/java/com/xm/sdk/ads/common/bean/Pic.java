/*
 * Wraps the image URL read from one picture JSON object.
 */
package com.xm.sdk.ads.common.bean;

import org.json.JSONObject;

/**
 * 广告图片素材
 */
public class Pic {
    private final String imageUrl;

    Pic(JSONObject json) {
        // Null, not empty, when the key is absent.
        this.imageUrl = json.optString("imageUrl", null);
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
