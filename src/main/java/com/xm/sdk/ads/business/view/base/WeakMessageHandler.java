/*
 * Passes messages to a MessageCallback held only through a weak reference, so queued messages
 * don't keep the callback reachable; once it is collected, handleMessage drops them.
 */
package com.xm.sdk.ads.business.view.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.sxg.core_framework.utils.ValidationUtils;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {
    private final WeakReference<MessageCallback> callbackRef;

    /**
     * Without a looper argument, Handler binds to the calling thread's looper, so that thread must
     * have one.
     */
    public WeakMessageHandler(MessageCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public WeakMessageHandler(Looper looper, MessageCallback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (ValidationUtils.isEmpty(callback) || ValidationUtils.isEmpty(msg)) return;
        callback.onMessage(msg);
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
