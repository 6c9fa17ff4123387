/*
 * Singleton loader for native ads, built on BaseAdLoader with raw generics. loadNativeAd validates
 * the slot and listener and reports any failure to the listener through notifyError.
 */
package com.xm.sdk.ads.business.nativead;

import android.content.Context;

import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api._native.WSNativeAd;

public class NativeAdLoader extends BaseAdLoader {

    private NativeAdLoader() {
    }

    @Override
    protected boolean isAdInvalid(Ads ads) {
        return true;
    }

    @Override
    protected int[] getSupportedTypes() {
        return null;
    }

    //----------------------暴露的核心功能函数------------------
    public void loadNativeAd(AdSlot adSlot, WSAdNative.NativeAdListener adListener) {
        if (!validateSlotWithListener(adSlot, adListener)) {
            return;
        }
    }

    protected WSNativeAd createNativeAd(Context context, String key) {
        return null;
    }

    private static NativeAdLoader instance;

    /**
     * Created lazily with double-checked locking. The constructor is private, so this is the only
     * way to obtain the loader.
     */
    public static NativeAdLoader getInstance() {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader();
                }
            }
        }
        return instance;
    }

    @Override
    protected BaseAd createLoader(Context context, String key) {
        // Delegates to createNativeAd, so the native ad object is the loader that BaseAdLoader
        // caches under its key.
        return createNativeAd(context, key);
    }
}
