package com.my.sxg.core_framework.app;

import android.content.Context;

/**
 * app信息类，单例对象
 */
public class AppInfo {

    /**
     * The field is volatile, so a thread that sees it non-null without the lock also sees a fully
     * built object.
     */
    private static volatile AppInfo instance = null;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        if (null == instance) {
            synchronized (AppInfo.class) {
                //二次验证
                if (null == instance) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The folder name is the context's package name, or "" for a null context.
     */
    public String getFolderName(Context context) {
        return null == context ? "" : context.getPackageName();
    }
}
