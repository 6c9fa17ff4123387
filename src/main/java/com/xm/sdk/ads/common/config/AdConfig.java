/*
 * Process-wide SDK settings reached through getInstance: an on/off switch, the init flag, the
 * host's image loader and the ad server URL. It also keeps at most one pending callback per
 * target. Each callback runs once, either from its timeout on the main thread or earlier from
 * onPermissionResult on the caller's thread. The map is guarded by this object's monitor, and
 * every fire runnable removes its own entry before calling back.
 */
package com.xm.sdk.ads.common.config;

import android.os.Handler;
import android.os.Looper;

import com.my.sxg.core_framework.config.BaseSdkConfig;
import com.xm.sdk.ads.open.api.IImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告SDK配置，单例
 */
public class AdConfig extends BaseSdkConfig {
    private static final String SDK_VERSION_NAME = "1.0.0";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile AdConfig instance;

    /**
     * volatile so a write made by WSAdSdk.init is seen by other threads.
     */
    private volatile boolean initialized;
    private boolean enabled = true;
    private IImageLoader imageLoader;
    private String serverUrl;
    /**
     * 等待权限结果的回调，每个 target 一个
     */
    private final Map<Object, Runnable> callbacks = new HashMap<>();
    /**
     * Bound to the main looper, so timeout firings always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public String initSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public AdConfig setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public AdConfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    /**
     * 回调在下一次权限结果时或超时后触发一次；同一 target 再次注册会替换之前的回调
     */
    public synchronized void registerCallback(final Object target, long timeout, final Callback callback) {
        // A null target or callback registers nothing, and any earlier callback for that target
        // stays in place.
        if (target == null || callback == null) {
            return;
        }
        Runnable fire = new Runnable() {
            @Override
            public void run() {
                synchronized (AdConfig.this) {
                    // This identity check makes firing happen once. A runnable replaced by a later
                    // registration, or one already fired, finds another value or none and returns
                    // without calling back.
                    if (callbacks.get(target) != this) {
                        return;
                    }
                    callbacks.remove(target);
                }
                // When fired by onPermissionResult, this drops the timeout post still in the
                // queue. Both this call and the callback run outside the lock.
                mainHandler.removeCallbacks(this);
                callback.onCallback();
            }
        };
        // put returns the previous runnable for the same target; cancelling its post, together
        // with the identity check above, keeps it from ever calling back.
        Runnable old = callbacks.put(target, fire);
        if (old != null) {
            mainHandler.removeCallbacks(old);
        }
        // A timeout of 0 or less runs on the next main-loop pass.
        mainHandler.postDelayed(fire, timeout);
    }

    /**
     * 权限请求结束
     */
    public void onPermissionResult() {
        Runnable[] pending;
        // Snapshot under the lock, then run outside it, so callbacks run without holding the
        // monitor. Callbacks registered during this loop are not in the snapshot and wait for the
        // next result or their own timeout.
        synchronized (this) {
            pending = callbacks.values().toArray(new Runnable[0]);
        }
        for (Runnable fire : pending) {
            fire.run();
        }
    }

    public interface Callback {
        void onCallback();
    }
}
