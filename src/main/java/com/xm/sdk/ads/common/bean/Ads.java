/*
 * Immutable ad record built once from one JSON object in the server's "data" array. Absent string
 * fields become null and absent numbers become 0. Non-object entries in "pics" are skipped. The
 * extra data is always present, built from an empty object when "extra" is missing. Getters return
 * the stored values, and the picture list is the record's own list rather than a copy.
 */
package com.xm.sdk.ads.common.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广告数据，由服务端返回的 JSON 解析
 */
public class Ads {
    private final String id;
    private final int type;
    private final int materialType;
    private final int interactionType;
    private final String title;
    private final String description;
    private final ArrayList<Pic> pics = new ArrayList<>();
    private final String video;
    private final String landingUrl;
    private final String deepLink;
    private final String downloadUrl;
    private final String appName;
    private final AdsExtra extra;

    public Ads(JSONObject json) {
        // The null fallback makes an absent key read as null rather than an empty string, so
        // callers use `isBlank`-style checks.
        this.id = json.optString("id", null);
        // `optInt` yields 0 when the key is absent or not a number.
        this.type = json.optInt("type");
        this.materialType = json.optInt("materialType");
        this.interactionType = json.optInt("interactionType");
        this.title = json.optString("title", null);
        this.description = json.optString("description", null);
        JSONArray picArray = json.optJSONArray("pics");
        // A missing "pics" array leaves the list empty, and non-object entries are dropped. So an
        // array [ {..}, "x", {..} ] gives two pictures.
        for (int i = 0; picArray != null && i < picArray.length(); i++) {
            JSONObject pic = picArray.optJSONObject(i);
            if (pic != null) {
                pics.add(new Pic(pic));
            }
        }
        this.video = json.optString("video", null);
        this.landingUrl = json.optString("landingUrl", null);
        this.deepLink = json.optString("deepLink", null);
        this.downloadUrl = json.optString("downloadUrl", null);
        this.appName = json.optString("appName", null);
        JSONObject extraJson = json.optJSONObject("extra");
        // Guarantees `getExtra()` is never null; `RewardVideoActivity` reads reward values from it
        // without a check.
        this.extra = new AdsExtra(extraJson == null ? new JSONObject() : extraJson);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are visible to every holder of
     * this `Ads`.
     */
    public ArrayList<Pic> getPics() {
        return pics;
    }

    /**
     * 第一张图片，没有时为 null
     */
    public Pic getPic() {
        return pics.isEmpty() ? null : pics.get(0);
    }

    public String getVideo() {
        return video;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public AdsExtra getExtra() {
        return extra;
    }
}
