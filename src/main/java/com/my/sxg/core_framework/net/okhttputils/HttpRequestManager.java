/*
 * Singleton that cancels OkHttp calls by tag, using the dispatcher of the client held by
 * OkHttpUtils.
 */
package com.my.sxg.core_framework.net.okhttputils;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * 网络请求管理类，单例对象
 */
public class HttpRequestManager {

    private static volatile HttpRequestManager instance = null;

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (null == instance) {
            synchronized (HttpRequestManager.class) {
                //二次验证
                if (null == instance) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every queued and running call whose request tag equals the tag. A null tag does
     * nothing.
     */
    public void cancelTag(Object tag) {
        if (null == tag) {
            return;
        }
        // The dispatcher is looked up on each call. Because the rebuilt clients share it, calls
        // started on an older client are found too.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // Matching uses the given tag's equals, so any equal tag object matches.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
