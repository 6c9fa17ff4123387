/*
 * One shared options instance with no settings, returned by getDefaultOptions for image-loader
 * calls.
 */
package com.xm.sdk.ads.open;

/**
 * 图片显示选项
 */
public class DisplayImageOptions {
    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions();

    public static DisplayImageOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }
}
