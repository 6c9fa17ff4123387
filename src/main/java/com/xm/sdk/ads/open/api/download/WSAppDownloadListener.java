/*
 * Download progress callbacks, each carrying byte counts and the file and app names.
 */
package com.xm.sdk.ads.open.api.download;

/**
 * 应用下载监听
 */
public interface WSAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * The finished callback carries only the total, with no separate current count.
     */
    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
