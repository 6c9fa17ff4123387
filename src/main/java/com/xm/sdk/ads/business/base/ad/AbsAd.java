/*
 * Base for single ad objects. Each one holds only its id and reads the ad data from its loader's
 * cache on every call, so a getter reflects whatever that cache holds at the time.
 * `getInteractionType` and `checkExpired` both treat a missing loader or missing cache entry as no
 * ad, giving 0 or expired.
 */
package com.xm.sdk.ads.business.base.ad;

import android.content.Context;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.bean.AdsExtra;
import com.xm.sdk.ads.open.api._native.AdSlot;

/**
 * 广告对象基类，广告数据按 adId 从加载器缓存中读取
 */
public abstract class AbsAd<L, A> {
    protected Context context;
    protected String adId;
    protected AdSlot adSlot;
    protected BaseAdLoader loader;

    protected AbsAd() {
    }

    protected AbsAd(Context context, AdSlot adSlot, String adId, BaseAdLoader loader) {
        this.context = context;
        this.adSlot = adSlot;
        this.adId = adId;
        this.loader = loader;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public int getInteractionType() {
        // The Object overload of `isEmpty` serves as the loader's null check here. A null loader
        // skips the cache lookup entirely.
        Ads ads = ValidationUtils.isEmpty(loader) ? null : loader.getAdFromCache(adId);
        // Falls back to 0 when the ad has left the cache, so callers get a number instead of an
        // exception.
        return ValidationUtils.isEmpty(ads) ? 0 : ads.getInteractionType();
    }

    protected abstract boolean isInvalid();

    /**
     * The loader is passed in rather than read from the field, so subclasses can name their own
     * loader. The result is expired when that loader is null or when `AdsExtra.isInvalid` rejects
     * the cached data.
     */
    protected boolean checkExpired(BaseAdLoader loader) {
        return ValidationUtils.isEmpty(loader) || AdsExtra.isInvalid(loader.getAdFromCache(adId));
    }
}
