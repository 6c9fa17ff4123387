/*
 * Base for format-specific ad loaders. requestAds checks the AdSlot, asks AdRequester for ads,
 * drops invalid ones, caches the ads, creates one loader object per ad key and hands the loaders
 * to the callback. Subclasses decide what counts as invalid, how a loader is built from a key and
 * which ad types the request accepts. Ads and loaders are linked through keys from AdKeys.keyOf,
 * held in concurrent maps, so that getAd and isDifferentAd can tie a loader back to its cached ad.
 * setAdSlot must run before requestAds, because the slot is read from the field; without it,
 * validation fails with -1001001.
 */
package com.xm.sdk.ads.business.base;

import android.content.Context;

import androidx.annotation.Nullable;

import com.my.sxg.core_framework.common.net.callback.NetCallback;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.request.AdRequester;
import com.xm.sdk.ads.business.statics.AdsStatisticsHelp;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.common.config.AdConstants;
import com.xm.sdk.ads.common.utils.AdKeys;
import com.xm.sdk.ads.open.api.IAdListener;
import com.xm.sdk.ads.open.api._native.AdSlot;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * 广告加载基类
 */

public abstract class BaseAdLoader<T extends IAdListener, Q extends BaseAd, Y> extends AdLoadDispatcher<T, Q, Y> {

    /**
     * 加载器key到广告key的映射
     */
    private ConcurrentHashMap<String, String> reverseKeys = new ConcurrentHashMap<>();
    /**
     * 广告key到加载器key的映射
     */
    private ConcurrentHashMap<String, String> keysById = new ConcurrentHashMap<>();
    /**
     * 广告缓存
     */
    private ConcurrentHashMap<String, Ads> adCache = new ConcurrentHashMap<>();
    /**
     * 广告加载对象缓存
     */
    private ConcurrentHashMap<String, BaseAd> loaderCache = new ConcurrentHashMap<>();
    /**
     * 广告位
     */
    protected AdSlot adSlot;
    /**
     * 最大得广告数
     */
    private static final int MAX_AD_COUNT = 6;

    /**
     * Each call replaces the slot that later requests read.
     */
    protected void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * 确保缓存已创建
     */
    private void initCaches() {
        if (keysById == null) {
            this.keysById = new ConcurrentHashMap<>();
        }
        if (reverseKeys == null) {
            this.reverseKeys = new ConcurrentHashMap<>();
        }
        if (adCache == null) {
            this.adCache = new ConcurrentHashMap<>();
        }
        if (loaderCache == null) {
            this.loaderCache = new ConcurrentHashMap<>();
        }
    }


    /**
     * Same as requestAds with a null tag.
     */
    protected void loadAds(final Context context, AdLoadCallback<CopyOnWriteArrayList<Q>> adCallBack) {
        requestAds(null, context, adCallBack);
    }

    protected void requestAds(Object tag, final Context context, final AdLoadCallback<CopyOnWriteArrayList<Q>> adCallBack) {
        // 数据无效
        if (!validateSlot(adSlot, adCallBack)) {
            return;
        }
        // The count and image sizes are sent as strings, and the subclass's supported types are
        // sent as the last argument.
        AdRequester.getInstance()
                .requestAds(tag, getRequestTimeout(),
                        adSlot.getPosId(),
                        adSlot.getAdCount() + "",
                        adSlot.getImgAcceptedWidth() + "",
                        adSlot.getImgAcceptedHeight() + "",
                        new NetCallback<String, CopyOnWriteArrayList<Ads>>() {
                            @Override
                            public void onSuccess(CopyOnWriteArrayList<Ads> ads, String extras, @Nullable Response response) {

                                // A null or empty response gives -1003003. If every ad is removed
                                // as invalid the code is -1003002, and if no usable key or loader
                                // remains it is -1003004, so callers can tell at which stage the
                                // load failed.
                                if (ValidationUtils.isEmpty(ads)) {
                                    dispatchError(adCallBack, -1003003);
                                    return;
                                }
                                removeInvalidAds(ads);
                                if (ValidationUtils.isEmpty(ads)) {
                                    dispatchError(adCallBack, -1003002);
                                    return;
                                }
                                // Ads are cached before any loader exists, so the cache already
                                // holds every valid ad when createLoader runs.
                                cacheAds(ads);

                                final ArrayList<String> keys = extractKeys(ads);
                                if (ValidationUtils.isEmpty(keys)) {
                                    dispatchError(adCallBack, -1003004);
                                    return;
                                }
                                // 防止出现两个相同得loader
                                LinkedHashMap<String, Q> loadersByKey = new LinkedHashMap<>();
                                // Keyed by ad key. A repeated key makes the later loader replace
                                // the earlier one while keeping the first position, so each key
                                // yields exactly one loader. Blank keys and null loaders are
                                // skipped.
                                for (String key : keys) {
                                    if (ValidationUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    Q loader = createLoader(context, key);
                                    if (ValidationUtils.isEmpty(loader)) {
                                        continue;
                                    }
                                    loadersByKey.put(key, loader);
                                }
                                if (ValidationUtils.isEmpty(loadersByKey)) {
                                    dispatchError(adCallBack, -1003004);
                                    return;
                                }
                                // 保存ad和loader的map关系
                                cacheLoaders(loadersByKey);

                                // The list follows the map's insertion order, which is the order
                                // of the ads in the response. Statistics are reported before
                                // success is dispatched.
                                CopyOnWriteArrayList<Q> loaders = toLoaderList(loadersByKey);
                                reportStatistics(loaders);
                                dispatchSuccessList(adCallBack, loaders);
                            }

                            @Override
                            public void onFailure(String msg, String extras, @Nullable Response response, @Nullable Exception e) {
                                // The failure message is parsed as the error code, and extras
                                // becomes the message. Non-numeric text parses to 0, which the
                                // dispatcher clamps to -1000000.
                                dispatchErrorMessage(adCallBack, NumberUtils.toInt(msg), extras);
                            }
                        }, getSupportedTypes());
    }


    /**
     * Subclasses may override this to give AdRequester a different timeout.
     */
    protected long getRequestTimeout() {
        return AdConstants.REQUEST_TIMEOUT;
    }

    /**
     * 上报广告加载成功
     *
     * @param loaders
     */
    private void reportStatistics(CopyOnWriteArrayList<Q> loaders) {
        if (ValidationUtils.isEmpty(loaders)) {
            return;
        }
        // Each loader is reported with its cached ad, found through loader key, then ad key, then
        // ad, along with the value 0.
        for (Q loader : loaders) {
            if (ValidationUtils.isEmpty(loader)) {
                continue;
            }
            String key = this.getLoaderKey(loader);
            AdsStatisticsHelp.report(this.getAd(key), 0);
        }
    }

    /**
     * Takes a loader key, not an ad key. reverseKeys gives the ad key, which is then looked up in
     * adCache; a miss at either step returns null.
     */
    public Ads getAd(String key) {
        if (ValidationUtils.isBlank(key) || ValidationUtils.isEmpty(reverseKeys)) {
            return null;
        }
        String cacheKey = this.reverseKeys.get(key);
        return getAdFromCache(cacheKey);
    }

    /**
     * Copies the map's values in insertion order, skipping entries with blank keys or null
     * loaders.
     */
    private CopyOnWriteArrayList<Q> toLoaderList(LinkedHashMap<String, Q> loadersByKey) {
        CopyOnWriteArrayList<Q> list = new CopyOnWriteArrayList<>();
        if (ValidationUtils.isEmpty(loadersByKey)) {
            return list;
        }
        for (Map.Entry<String, Q> entry : loadersByKey.entrySet()) {
            if (ValidationUtils.isEmpty(entry) || ValidationUtils.isBlank(entry.getKey()) || ValidationUtils.isEmpty(entry.getValue())) {
                continue;
            }
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 删除失效广告
     *
     * @param ads
     */
    private void removeInvalidAds(CopyOnWriteArrayList<Ads> ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return;
        }
        // Elements are removed by index while walking by index, so i steps back after each removal
        // and the element that moved into slot i is not skipped. Example: for [bad, good], bad is
        // removed at 0, i goes to -1 and then 0, and good is checked.
        for (int i = 0; i < ads.size(); i++) {
            Ads ad = ads.get(i);
            // 无效广告
            if (isAdInvalid(ad)) {
                ads.remove(i);
                i--;
            }
        }
    }

    /**
     * Keeps ad keys in response order. Null ads and blank keys are left out, and duplicates are
     * kept.
     */
    private ArrayList<String> extractKeys(CopyOnWriteArrayList<Ads> ads) {
        ArrayList<String> keys = new ArrayList<>();
        if (ValidationUtils.isEmpty(ads)) {
            return keys;
        }
        for (Ads ad : ads) {
            if (ValidationUtils.isEmpty(ad)) {
                continue;
            }
            String key = this.getAdKey(ad);
            if (ValidationUtils.isBlank(key)) {
                continue;
            }
            keys.add(key);
        }
        return keys;
    }

    private String getAdKey(Ads ad) {
        return AdKeys.keyOf(ad);
    }

    private String getLoaderKey(Q loader) {
        return AdKeys.keyOf(loader);
    }

    /**
     * 缓存广告对象-不是异步操作
     */
    private void cacheAds(CopyOnWriteArrayList<Ads> ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return;
        }
        initCaches();
        for (Ads ad : ads) {
            String key = this.getAdKey(ad);
            // A null key is stored under the text "null" because of the + "" concatenation. Ads
            // with the same key overwrite each other, and the last one wins.
            adCache.put(key + "", ad);
        }

    }

    /**
     * 缓存广告加载器-不是异步操作
     *
     * @param loadersByKey
     */
    private void cacheLoaders(LinkedHashMap<String, Q> loadersByKey) {
        if (ValidationUtils.isEmpty(loadersByKey)) {
            return;
        }
        initCaches();
        // The loader key comes from the loader itself, not from the map key. The three maps are
        // filled together, so an ad key and its loader key can be looked up from either side.
        for (Map.Entry<String, Q> entry : loadersByKey.entrySet()) {
            if (ValidationUtils.isEmpty(entry) || ValidationUtils.isBlank(entry.getKey()) || ValidationUtils.isEmpty(entry.getValue())) {
                continue;
            }
            Q loader = entry.getValue();
            String adKey = entry.getKey();
            String loaderKey = this.getLoaderKey(loader);
            keysById.put(adKey, loaderKey);
            loaderCache.put(loaderKey, loader);
            reverseKeys.put(loaderKey, adKey);
        }
    }

    /**
     * 验证信息
     *
     * @param context  当前上下文
     * @param adSlot   广告位
     * @param listener 回调接口
     * @return true {@link BaseAdLoader#loadAds(Context, AdLoadDispatcher.AdLoadCallback)}数据有效
     */
    protected boolean checkSlotWithContext(Context context, AdSlot adSlot, T listener) {
        // The context check runs first and reports -1001004; every other check is left to
        // validateSlotWithListener.
        if (ValidationUtils.isEmpty(context)) {
            notifyError(listener, -1001004);
            return false;
        }
        return validateSlotWithListener(adSlot, listener);
    }

    /**
     * 在BaseAdLoader#requestAds函数中调用
     */
    protected boolean validateSlot(AdSlot adSlot, AdLoadCallback adCallBack) {
        // Checks run in a fixed order and stop at the first failure: initialization (-1001000),
        // slot (-1001001), position id (-1001002), then an ad count that must be 1 to 6
        // (-1001003). Example: a count of 0 or 7 gives -1001003.
        if (!AdConfig.getInstance().isInitialized()) {
            dispatchError(adCallBack, -1001000);
            return false;
        }
        if (ValidationUtils.isEmpty(adSlot)) {
            dispatchError(adCallBack, -1001001);
            return false;
        }
        if (ValidationUtils.isEmpty(adSlot.getPosId())) {
            dispatchError(adCallBack, -1001002);
            return false;
        }
        if (adSlot.getAdCount() <= 0
                || adSlot.getAdCount() > MAX_AD_COUNT) {
            dispatchError(adCallBack, -1001003);
            return false;
        }
        return true;
    }

    /**
     * 判断 listener 传回用户
     *
     * @param adSlot
     * @param listener
     * @return
     */
    protected boolean validateSlotWithListener(AdSlot adSlot, T listener) {
        // Same checks and codes as validateSlot, but the failure is reported to the listener
        // through notifyError.
        if (!AdConfig.getInstance().isInitialized()) {
            notifyError(listener, -1001000);
            return false;
        }
        if (ValidationUtils.isEmpty(adSlot)) {
            notifyError(listener, -1001001);
            return false;
        }
        if (ValidationUtils.isEmpty(adSlot.getPosId())) {
            notifyError(listener, -1001002);
            return false;
        }
        if (adSlot.getAdCount() <= 0
                || adSlot.getAdCount() > MAX_AD_COUNT) {
            notifyError(listener, -1001003);
            return false;
        }
        return true;
    }

    /**
     * 判断广告是否需要从列表中移除
     *
     * @param ads 广告
     * @return true 时该广告会被移除
     */
    protected abstract boolean isAdInvalid(Ads ads);

    /**
     * 创建广告对象
     *
     * @return 广告对象
     */
    protected abstract Q createLoader(Context context, String key);

    protected abstract int[] getSupportedTypes();


    /**
     * 获取缓存广告对象
     *
     * @param key
     * @return
     */
    public Ads getAdFromCache(String key) {
        // Expects an ad key, whereas getAd expects a loader key; both return null on a miss.
        if (ValidationUtils.isEmpty(key)) {
            return null;
        }
        if (ValidationUtils.isEmpty(adCache)) {
            return null;
        }
        return adCache.get(key);
    }


    /***
     * 获得缓存中的加载器
     * @param key
     * @return
     */
    public BaseAd getLoader(String key) {
        // Expects a loader key as produced by AdKeys.keyOf for the loader.
        if (ValidationUtils.isEmpty(key)) {
            return null;
        }
        if (ValidationUtils.isEmpty(loaderCache)) {
            return null;
        }
        return loaderCache.get(key);
    }

    /***
     * 是否是不同的广告
     * @param first 缓存的广告
     * @param second loader
     * @return 任一为空时返回 true
     */
    public boolean isDifferentAd(Ads first, BaseAd second) {
        // Returns false only when the first ad's key is cached, the loader is cached, the loader's
        // key maps back to a cached ad, and that ad's key equals the first ad's key. Example: if
        // the loader was last linked to ad B while first is ad A, the keys differ and the result
        // is true.
        if (ValidationUtils.isEmpty(first) || ValidationUtils.isEmpty(second)) {
            return true;
        }
        String firstKey = getAdKey(first);
        String secondKey = getLoaderKey((Q) second);
        // 缓存的不存在，或者第二个对象不存在
        if (ValidationUtils.isEmpty(getAdFromCache(firstKey))
                || ValidationUtils.isEmpty(getLoader(getLoaderKey((Q) second)))) {
            return true;
        }
        // 反查中的key不存在
        if (ValidationUtils.isEmpty(getAd(secondKey))) {
            return true;
        }
        return !StringUtils.equals(getAdKey(first), getAdKey(this.getAd(getLoaderKey((Q) second))));
    }


}
