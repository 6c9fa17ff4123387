/*
 * Host-implemented image loading, registered with AdConfig.setImageLoader.
 */
package com.xm.sdk.ads.open.api;

import android.content.Context;
import android.widget.ImageView;

import com.xm.sdk.ads.open.DisplayImageOptions;

/**
 * 图片加载，由宿主实现
 */
public interface IImageLoader {
    void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions options);
}
