package com.my.sxg.core_framework.log;

import android.util.Log;

import com.my.sxg.core_framework.SdkRuntime;

/**
 * log工具类
 */
public class LogUtils {

    private final static String TAG = "LogUtils";

    /**
     * Writes only when SdkRuntime.initLog was given a config in debug mode.
     */
    public static void e(String msg) {
        LogConfig config = SdkRuntime.getLogConfig();
        if (null == config || !config.isDebug()) {
            return;
        }
        // String.valueOf turns a null message into "null", so Log.e never gets null.
        Log.e(TAG, String.valueOf(msg));
    }
}
