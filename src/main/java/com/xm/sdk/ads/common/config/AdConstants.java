/*
 * Shared constants: request and splash load timeouts in milliseconds, ad type codes and the
 * network-failure error code.
 */
package com.xm.sdk.ads.common.config;

/**
 * 广告常量
 */
public class AdConstants {
    /**
     * 广告请求超时（毫秒）
     */
    public static final long REQUEST_TIMEOUT = 10 * 1000;
    /**
     * 开屏广告默认（也是最小）加载超时（毫秒）
     */
    public static final long DEFAULT_LOAD_TIMEOUT = 3 * 1000;

    /**
     * These match the "type" field of ad JSON in the tests: feed entries use 1, splash 2, reward
     * video 4.
     */
    public static final int AD_TYPE_FEED = 1;
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_REWARD_VIDEO = 4;

    /**
     * 网络请求失败
     */
    public static final int ERROR_NETWORK = -1002001;
}
