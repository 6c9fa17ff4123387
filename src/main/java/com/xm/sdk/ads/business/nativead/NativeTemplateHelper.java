/*
 * Binds a loaded native ad to a NativeTemplateView inside the app's container. bindNativeView
 * checks the ad link with isLoaderInvalid, reuses a template view already in the container or
 * creates one, and configures it from the callback's slot, key and ad. It also installs a listener
 * that forwards clicks and shows to the caller. A click can open the ad through AdOpenHelper, but
 * only after the ad link is checked again.
 */
package com.xm.sdk.ads.business.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.base.AdPreconditions;
import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.business.base.ad_open.AdOpenHelper;
import com.xm.sdk.ads.business.base.ad_open.callback.AdOpenCallback;
import com.xm.sdk.ads.business.view.base.NativeTemplateView;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.api._native.IWSNativeAd;
import com.xm.sdk.ads.open.api._native.WSNativeAd;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

import java.util.List;

public class NativeTemplateHelper {

    /**
     * 绑定原生模板视图
     *
     * @param viewGroup   存放广告的根布局
     * @param clickViews  广告的有效可点击区域
     * @param allowOpen   是否允许打开落地页
     * @param listener    广告交互监听事件
     * @param callback    广告加载工作器
     */
    public static <T extends IWSNativeAd.AdInteractionListener> void bindNativeView(ViewGroup viewGroup,
                                                                                    List<View> clickViews,
                                                                                    boolean allowOpen,
                                                                                    T listener,
                                                                                    AdOpenCallback<String, BaseAd, BaseAdLoader> callback) {
        // The container is checked before anything else, because getContext and the child lookup
        // below depend on it.
        AdPreconditions.checkNotNull(viewGroup, "viewGroup maybe null");
        // If the callback fails any check, nothing is bound and the listener gets no callbacks.
        if (isLoaderInvalid(callback)) {
            return;
        }
        // The cast holds because isLoaderInvalid returns false only when the ad is a WSNativeAd.
        WSNativeAd nativeAd = (WSNativeAd) callback.getAd();
        NativeTemplateView nativeTemplateView = findTemplateView(viewGroup);
        // create records whether a new view was made and is passed to bindAd; an existing view is
        // reconfigured in place.
        boolean create = ValidationUtils.isEmpty(nativeTemplateView);
        if (create) {
            nativeTemplateView = new NativeTemplateView(viewGroup.getContext());
        }
        nativeTemplateView.setContainer(viewGroup)
                .setAdSlot(callback.getAdSlot())
                .setAdCode(callback.getKey())
                .setInteractionType(nativeAd.getInteractionType())
                .setClickableViews(clickViews);
        nativeTemplateView.setAdInteractionListener(new IWSTemplateAd.AdTemplateInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The caller's listener hears of the click first, even if the ad can no longer be
                // opened.
                if (!ValidationUtils.isEmpty(listener)) {
                    listener.onAdClicked(view);
                }

                // Checked again at click time, because the callback may have been released or its
                // cached ad replaced since binding.
                if (isLoaderInvalid(callback)) {
                    return;
                }
                if (ValidationUtils.isEmpty(viewGroup)) {
                    return;
                }
                // The landing page opens only when allowOpen is set. It uses the Ads cached under
                // the callback's key and the slot's deep-link setting.
                if (allowOpen) {
                    AdOpenHelper.openAd(viewGroup.getContext(),
                            callback.getLoader().getAdFromCache(callback.getKey()),
                            callback.getAdSlot().isSupportDeepLink());
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (!ValidationUtils.isEmpty(listener)) {
                    listener.onAdShow(view);
                }
            }
        });
        nativeTemplateView.bindAd(create, callback);
    }

    /**
     * Checks run in order and stop at the first hit: SDK not initialized, callback null or
     * released, no slot, no key, no ad or no loader, a cached ad that does not match the loader's
     * ad according to isDifferentAd, and finally an ad that is not a WSNativeAd.
     */
    private static boolean isLoaderInvalid(AdOpenCallback<String, BaseAd, BaseAdLoader> callback) {
        if (!AdConfig.getInstance().isInitialized()) {
            return true;
        }
        if (ValidationUtils.isEmpty(callback) || callback.isReleased()) {
            return true;
        }
        if (ValidationUtils.isEmpty(callback.getAdSlot())) {
            return true;
        }
        if (ValidationUtils.isEmpty(callback.getKey())) {
            return true;
        }
        if (ValidationUtils.isEmpty(callback.getAd())
                || ValidationUtils.isEmpty(callback.getLoader())) {
            return true;
        }
        if (callback.getLoader().isDifferentAd(callback.getLoader().getAdFromCache(callback.getKey()), callback.getAd())) {
            return true;
        }
        if (!(callback.getAd() instanceof WSNativeAd)) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at direct children and returns the first NativeTemplateView, or null when there
     * is none.
     */
    private static NativeTemplateView findTemplateView(ViewGroup viewGroup) {
        NativeTemplateView templateView = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof NativeTemplateView) {
                templateView = (NativeTemplateView) childAt;
                break;
            }
        }
        return templateView;
    }
}
