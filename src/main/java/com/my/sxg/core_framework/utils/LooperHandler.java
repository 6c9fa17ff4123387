package com.my.sxg.core_framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定指定Looper的Handler
 */
public class LooperHandler extends Handler {

    /**
     * Messages and callbacks posted here run on the given looper's thread, not on the thread that
     * created the handler.
     */
    public LooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * Removes callbacks and messages posted with the token. A null token removes all of them.
     */
    public void removeAll(Object token) {
        removeCallbacksAndMessages(token);
    }

    /**
     * Returns false when the looper is quitting, so the runnable will never run.
     */
    public boolean postDelay(Runnable runnable, long delayMillis) {
        return postDelayed(runnable, delayMillis);
    }
}
