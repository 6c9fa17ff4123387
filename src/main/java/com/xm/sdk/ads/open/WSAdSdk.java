/*
 * Public entry singleton. The host fills AdConfig first, then calls init, which copies the debug
 * flag, hands the config to the core framework and marks the SDK initialized.
 */
package com.xm.sdk.ads.open;

import android.app.Application;

import com.my.sxg.core_framework.SdkRuntime;
import com.my.sxg.core_framework.config.BaseSdkCore;
import com.xm.sdk.ads.common.config.AdConfig;

/**
 * 广告SDK入口：先配置 AdConfig，再调用 init
 */
public class WSAdSdk extends BaseSdkCore {
    private static volatile WSAdSdk instance;

    private WSAdSdk() {
    }

    public static WSAdSdk getInstance() {
        if (instance == null) {
            synchronized (WSAdSdk.class) {
                if (instance == null) {
                    instance = new WSAdSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Debug is copied from AdConfig here, so it should be set before init. setInitialized runs
     * last, after coreInit returns; FeedAdTest shows that a load made while the flag is false ends
     * in an error.
     */
    public void init(Application application) {
        AdConfig config = AdConfig.getInstance();
        SdkRuntime.debug = config.isDebug();
        coreInit(application, config);
        config.setInitialized(true);
    }
}
