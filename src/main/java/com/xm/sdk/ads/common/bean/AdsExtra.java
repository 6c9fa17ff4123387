/*
 * Holds an ad's optional extra fields parsed from a JSON object: duration, expiry timestamp, and
 * reward amount and name. isInvalid joins an emptiness check with the expiry rule, where an expiry
 * of zero never lapses.
 */
package com.xm.sdk.ads.common.bean;

import com.my.sxg.core_framework.utils.ValidationUtils;

import org.json.JSONObject;

/**
 * 广告拓展字段：展示时长、过期时间、奖励
 */
public class AdsExtra {
    private final long duration;
    /**
     * 过期时间（毫秒时间戳），0 表示不过期
     */
    private final long expireTime;
    private final int rewardAmount;
    private final String rewardName;

    /**
     * optLong and optInt yield 0 for missing or non-numeric keys, so an absent expireTime means
     * the ad never expires; optString falls back to null, not an empty string.
     */
    AdsExtra(JSONObject json) {
        this.duration = json.optLong("duration");
        this.expireTime = json.optLong("expireTime");
        this.rewardAmount = json.optInt("rewardAmount");
        this.rewardName = json.optString("rewardName", null);
    }

    /**
     * 广告为空或已过期
     */
    public static boolean isInvalid(Ads ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return true;
        }
        long expireTime = ads.getExtra().getExpireTime();
        // Example: expireTime 5000 with the clock at 6000 gives true; expireTime 0 always gives
        // false, whatever the clock.
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
