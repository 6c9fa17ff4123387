/*
 * Mutable request description for one ad position, filled through chained setters that each return
 * this: position id, ad count, accepted image and template view sizes, and deep-link support.
 */
package com.xm.sdk.ads.open.api._native;

/**
 * 广告位请求参数
 */
public class AdSlot {
    private String posId;
    /**
     * Defaults to one ad. FeedAdTest asks for 3 and gets 2 when only two feed entries in the
     * inventory are usable.
     */
    private int adCount = 1;
    /**
     * Image sizes default to 0 until setImageAcceptedSize sets both together.
     */
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    /**
     * Template view sizes are floats set as a pair by setExpressViewAcceptedSize, and they also
     * default to 0.
     */
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    /**
     * Deep-link support is off unless set.
     */
    private boolean supportDeepLink;

    public String getPosId() {
        return posId;
    }

    /**
     * No check here: a null or empty id is stored as given.
     */
    public AdSlot setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * Stored as given; zero or negative counts are not rejected here.
     */
    public AdSlot setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public AdSlot setImageAcceptedSize(int width, int height) {
        this.imgAcceptedWidth = width;
        this.imgAcceptedHeight = height;
        return this;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public AdSlot setExpressViewAcceptedSize(float width, float height) {
        this.expressViewAcceptedWidth = width;
        this.expressViewAcceptedHeight = height;
        return this;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public AdSlot setSupportDeepLink(boolean supportDeepLink) {
        this.supportDeepLink = supportDeepLink;
        return this;
    }
}
