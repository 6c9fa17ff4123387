package com.my.sxg.core_framework;

import com.my.sxg.core_framework.log.LogConfig;

/**
 * core运行时的全局状态
 */
public class SdkRuntime {

    /**
     * 是否debug模式
     */
    public static boolean debug;

    /**
     * Set by initLog and read by LogUtils. Null until initLog is called.
     */
    private static volatile LogConfig logConfig;

    /**
     * 初始化log配置
     */
    public static void initLog(LogConfig config) {
        logConfig = config;
    }

    public static LogConfig getLogConfig() {
        return logConfig;
    }
}
