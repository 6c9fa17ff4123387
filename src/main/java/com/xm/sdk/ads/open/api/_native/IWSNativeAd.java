/*
 * Contract for a loaded native ad: read its title, description, images and interaction type, bind
 * it to host views, attach a download listener and release it.
 */
package com.xm.sdk.ads.open.api._native;

import android.view.View;
import android.view.ViewGroup;

import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;

import java.util.List;

/**
 * 原生广告操作对象
 */
public interface IWSNativeAd {

    String getTitle();

    String getDescription();

    /**
     * In the feed test, picture entries with a blank URL are left out of this list.
     */
    List<WSImage> getImageList();

    /**
     * Returned as a plain int code.
     */
    int getInteractionType();

    /**
     * 注册可点击的View
     *
     * @param viewGroup  存放广告的根布局
     * @param clickViews 广告的有效可点击区域
     * @param listener   广告交互监听事件
     */
    void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, AdInteractionListener listener);

    void setDownloadListener(WSAppDownloadListener downloadListener);

    /**
     * 释放广告，释放后不再绑定和打开
     */
    void destroy();

    /**
     * FeedAdTest shows onAdShow arriving before any onAdClicked, and no clicks being reported
     * after destroy.
     */
    interface AdInteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);
    }
}
