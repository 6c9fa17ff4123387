/*
 * Generic template-ad display contract. T fixes the listener type, bounded by the nested show
 * listener, which reports the shown view with an int type code.
 */
package com.xm.sdk.ads.open.api.template;

import android.view.View;

/**
 * 模版广告展示对象
 */
public interface IWSTemplateShowAd<T extends IWSTemplateShowAd.AdTemplateInteractionShowListener, Q> {

    void setInteractionListener(T interactionListener);

    interface AdTemplateInteractionShowListener {
        /**
         * 广告展示
         * @param view 展示的视图
         * @param type 交互类型
         */
        void onAdShow(View view, int type);
    }
}
