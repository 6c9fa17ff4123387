/*
 * Ad load callback reporting an error or the loaded ad, both annotated for the main thread.
 */
package com.xm.sdk.ads.open.api;

import androidx.annotation.MainThread;

/**
 * 标识界面交互监听
 *
 */
public interface IAdListener<T> {
    @MainThread
    void onError(int code, String message);

    @MainThread
    void onAdLoaded(T ad);
}
