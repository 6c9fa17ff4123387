/*
 * Immutable log settings. The builder collects a context, a debug flag and a store directory, and
 * the constructor copies them into final fields, so changes to the builder after build() never
 * reach a config already built. Values that are never set stay null or false, and LogUtils writes
 * only when isDebug is true.
 */
package com.my.sxg.core_framework.log;

import android.content.Context;

/**
 * log的配置类，通过LogConfigBuilder创建
 */
public class LogConfig {

    private final Context context;
    private final boolean debug;
    private final String storeDir;

    private LogConfig(LogConfigBuilder builder) {
        this.context = builder.context;
        this.debug = builder.debug;
        this.storeDir = builder.storeDir;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getStoreDir() {
        return storeDir;
    }

    public static class LogConfigBuilder {

        private Context context;
        private boolean debug;
        private String storeDir;

        public LogConfigBuilder() {
        }

        public LogConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public LogConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LogConfigBuilder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can make several.
         */
        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
