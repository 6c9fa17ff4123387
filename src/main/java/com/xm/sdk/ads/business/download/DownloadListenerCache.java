/*
 * Singleton registry that routes download progress events to app listeners by download id.
 * register maps an id to a key built from the listener's class and hash code, and keeps one
 * listener entry per key. The notify methods look the listener up by id and do nothing when none
 * is registered. Several ids may share one listener, and unregister keeps that listener while any
 * id still refers to it.
 */
package com.xm.sdk.ads.business.download;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.open.api.download.WSAppDownloadListener;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadListenerCache {

    private static DownloadListenerCache instance;
    /**
     * Listener key to listener; each key is stored once, even when several ids use it.
     */
    private ConcurrentHashMap<String, WSAppDownloadListener> listeners = new ConcurrentHashMap<>();

    /**
     * Download id to listener key; an id maps to one key at a time.
     */
    private ConcurrentHashMap<String, String> idToKey = new ConcurrentHashMap<>();

    private DownloadListenerCache() {

    }

    /**
     * Created lazily with double-checked locking on the class.
     */
    public static DownloadListenerCache getInstance() {
        if (instance == null) {
            synchronized (DownloadListenerCache.class) {
                if (instance == null) {
                    instance = new DownloadListenerCache();
                }
            }
        }
        return instance;
    }


    /**
     * The key is the class's simple name, an underscore and the hashCode, so the same listener
     * object always gives the same key. Example: a listener of class Dl with hash 42 gives Dl_42.
     * A null listener gets an empty key.
     */
    private static String buildKey(WSAppDownloadListener listener) {
        if (ValidationUtils.isEmpty(listener)) {
            return "";
        }
        return listener.getClass().getSimpleName() + "_" + listener.hashCode();
    }

    private void ensureMaps() {
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
        }
        if (idToKey == null) {
            idToKey = new ConcurrentHashMap<>();
        }
    }


    public void register(String id, WSAppDownloadListener listener) {
        if (ValidationUtils.isBlank(id)) {
            return;
        }
        String key = buildKey(listener);
        if (ValidationUtils.isEmpty(listener) || ValidationUtils.isBlank(key)) {
            return;
        }
        ensureMaps();
        // Re-registering an id first drops its old link, so the old listener is removed unless
        // another id still uses it. Example: register(a, L1) then register(a, L2) leaves only L2
        // for a.
        if (idToKey.containsKey(id)) {
            unregister(id);
        }
        listeners.put(key, passThrough(listener));
        idToKey.put(id, key);
    }


    public void unregister(String id) {
        if (ValidationUtils.isEmpty(id)) {
            return;
        }

        if (ValidationUtils.isEmpty(listeners) || ValidationUtils.isEmpty(idToKey)) {
            return;
        }
        // The id link is removed before the check below, so containsValue sees only the links of
        // other ids.
        String key = idToKey.get(id);
        idToKey.remove(id);
        if (ValidationUtils.isBlank(key)) {
            return;
        }
        // A listener shared with another id stays for that id.
        if (!idToKey.containsValue(key)) {
            listeners.remove(key);
        }
    }

    /**
     * 处于空闲或者停止下载的状态
     *
     * @param appKey 下载唯一标识
     */
    public void notifyIdle(String appKey) {
        // Blank or unknown ids are ignored, so events for downloads without a listener are
        // dropped.
        WSAppDownloadListener listener = findListener(appKey);
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        listener.onIdle();
    }

    /**
     * Passes the byte counts and names through as given. The paused, failed and finished
     * notifications use the same lookup and drop events the same way.
     */
    public void notifyActive(String appKey,
                             long totalBytes,
                             long currBytes,
                             String fileName,
                             String appName) {
        WSAppDownloadListener listener = findListener(appKey);
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
    }

    public void notifyPaused(
            String appKey,
            long totalBytes,
            long currBytes,
            String fileName,
            String appName) {
        WSAppDownloadListener listener = findListener(appKey);
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
    }

    public void notifyFailed(String appKey,
                             long totalBytes,
                             long currBytes,
                             String fileName,
                             String appName) {
        WSAppDownloadListener listener = findListener(appKey);
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
    }

    public void notifyFinished(String appKey, long totalBytes, String fileName, String appName) {
        WSAppDownloadListener listener = findListener(appKey);
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        listener.onDownloadFinished(totalBytes, fileName, appName);
    }


    /**
     * Two lookups: id to key in idToKey, then key to listener; a miss at either step gives null.
     */
    private WSAppDownloadListener findListener(String id) {
        if (ValidationUtils.isBlank(id)) {
            return null;
        }
        if (ValidationUtils.isEmpty(idToKey)) {
            return null;
        }
        String downloadKey = idToKey.get(id);
        return getListenerByKey(downloadKey);
    }

    /**
     * Protected, so a subclass can change how a key is resolved to a listener.
     */
    protected WSAppDownloadListener getListenerByKey(String downloadKey) {
        if (ValidationUtils.isBlank(downloadKey) || ValidationUtils.isEmpty(listeners)) {
            return null;
        }
        return listeners.get(downloadKey);
    }

    private WSAppDownloadListener passThrough(WSAppDownloadListener listener) {
        return listener;
    }
}
