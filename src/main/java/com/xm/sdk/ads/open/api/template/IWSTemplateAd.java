package com.xm.sdk.ads.open.api.template;

import android.view.View;

import androidx.annotation.NonNull;

import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;

/**
 * 模版广告操作对象
 *
 */
public interface IWSTemplateAd<T extends IWSTemplateShowAd.AdTemplateInteractionShowListener, Q> extends IWSTemplateShowAd<T, Q> {

    /**
     * 获取 模版视图
     *
     * @return View .
     */
    @NonNull
    View getTemplateView();

    /**
     * Extends the show listener with click events, so a listener of this type also receives every
     * show callback.
     */
    interface AdTemplateInteractionListener extends AdTemplateInteractionShowListener {

        /**
         * 广告点击事件
         * @param view 被点击的视图
         * @param type 点击类型
         */
        void onAdClicked(View view, int type);
    }

    /**
     * 设置广告的下载监听器
     *
     * @param callback 回调
     */
    void setDownloadListener(WSAppDownloadListener callback);
}
