/*
 * Loads splash ads through one shared instance and turns each request into at most one callback on
 * the host's listener: loaded, error or timeout. loadSplashAdWithTimeout stores the slot and
 * timeout, starts a request tagged with a time-based id, and posts a timeout task on the main
 * looper. The adLoaded flag is shared by the success, failure and timeout paths, so only the first
 * of them reports. Clearing the main handler keeps a stale timeout from an earlier load from
 * firing. The base loader builds ads through createLoader and buildSplashAd, which wrap the cached
 * ad in a SplashAd.
 */
package com.xm.sdk.ads.business.splash;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.my.sxg.core_framework.net.okhttputils.HttpRequestManager;
import com.my.sxg.core_framework.utils.LooperHandler;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.AdLoadDispatcher;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConstants;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;

import java.util.concurrent.CopyOnWriteArrayList;

public class SplashAdLoader extends BaseAdLoader<WSAdNative.SplashAdListener, WSSplashAd, WSSplashAd> {
    private static SplashAdLoader instance;
    private long loadTimeout = AdConstants.DEFAULT_LOAD_TIMEOUT;
    private boolean adLoaded = false;//标识是否已经加载完成，防止重复调用
    /**
     * Main-thread handler that holds the pending timeout task. It is recreated before a load if it
     * is empty.
     */
    private LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    @Override
    protected WSSplashAd createLoader(Context context, String ad_id) {
        return buildSplashAd(context, ad_id);
    }

    private SplashAdLoader() {
    }

    public static SplashAdLoader getInstance() {
        if (instance == null) {
            synchronized (SplashAdLoader.class) {
                if (instance == null) {
                    instance = new SplashAdLoader();
                }
            }
        }
        return instance;
    }


    /**
     * A requested timeout below DEFAULT_LOAD_TIMEOUT is raised to it, so callers can lengthen the
     * wait but never shorten it.
     */
    private void applySlot(AdSlot adSlot, long loadTimeout) {
        super.setAdSlot(adSlot);
        //不小于默认值
        this.loadTimeout = Math.max(loadTimeout, AdConstants.DEFAULT_LOAD_TIMEOUT);
    }

    public void loadSplashAd(Context context, AdSlot adSlot, WSAdNative.SplashAdListener listener) {
        loadSplashAdWithTimeout(context, adSlot, listener, AdConstants.DEFAULT_LOAD_TIMEOUT);
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAdWithTimeout(Context context, AdSlot adSlot, WSAdNative.SplashAdListener listener, long timeout) {
        // If the slot, context or listener check fails, nothing is stored and no request starts.
        if (!checkSlotWithContext(context, adSlot, listener)) {
            return;
        }
        applySlot(adSlot, timeout);
        // Reset for each load so this request's callbacks can report. Because the loader is a
        // singleton, an overlapping earlier request shares this flag.
        adLoaded = false;
        if (ValidationUtils.isEmpty(mainHandler)) {
            mainHandler = new LooperHandler(Looper.getMainLooper());
        }
        // Drops any timeout still queued from a previous load so it cannot fire against this one.
        mainHandler.removeAll(null);
        // Milliseconds since boot as a string. The same id is later passed to cancelTag to stop
        // this request on timeout.
        final String requestId = "" + SystemClock.elapsedRealtime();
        requestAds(requestId, context, new AdLoadDispatcher.AdLoadCallback<CopyOnWriteArrayList<WSSplashAd>>() {
            @Override
            public void onSuccess(CopyOnWriteArrayList<WSSplashAd> data) {
                // Cancels the pending timeout first. If the timeout already ran, adLoaded is true
                // and this result is dropped.
                mainHandler.removeAll(null);
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                // An empty list is reported as error -1003003 with an empty message; otherwise
                // only the first ad is delivered.
                if (ValidationUtils.isEmpty(data)) {
                    notifyErrorMessage(listener, -1003003, "");
                } else {
                    //回调广告
                    notifyLoaded(listener, data.get(0));
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                mainHandler.removeAll(null);
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                notifyErrorMessage(listener, errCode, errMsg);
            }
        });
        // Because applySlot clamps to the default, this is false only when the default itself is
        // not positive.
        if (loadTimeout > 0) {
            mainHandler.postDelay(new Runnable() {
                @Override
                public void run() {
                    if (adLoaded) {//已经回调过
                        return;
                    }
                    // Set before cancelling so that a success or failure arriving afterwards is
                    // ignored.
                    adLoaded = true;
                    //移除网络请求
                    HttpRequestManager.getInstance().cancelTag(requestId);
                    //超时回调
                    notifyTimeout(listener);
                }

            }, loadTimeout);
        }


    }


    private void notifyTimeout(WSAdNative.SplashAdListener listener) {
        if (!ValidationUtils.isEmpty(listener)) {
            listener.onTimeout();
        }
    }


    @Override
    protected boolean isAdInvalid(Ads ads) {
        return AdHelper.isImageAdInvalid(ads);
    }

    /**
     * A blank id, an empty context or an invalid cached ad makes this return null.
     */
    protected WSSplashAd buildSplashAd(Context context, String ad_id) {
        if (ValidationUtils.isBlank(ad_id)) {
            return null;
        }
        return SplashAd.create(context, adSlot, ad_id);
    }


    @Override
    protected int[] getSupportedTypes() {
        return new int[]{AdConstants.AD_TYPE_SPLASH};
    }

    @Override
    protected long getRequestTimeout() {
        // Applies the same lower bound as applySlot to the value the base loader uses for the
        // request.
        return Math.max(loadTimeout, AdConstants.DEFAULT_LOAD_TIMEOUT);
    }


}
