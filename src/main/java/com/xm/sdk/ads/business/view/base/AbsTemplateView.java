/*
 * Polls on the main looper whether a template ad view counts as exposed, and turns window attach,
 * detach and focus events into resumed, paused, focus and exposed callbacks. Attaching resets the
 * exposed flag and starts a message chain. Each MSG_CHECK_EXPOSURE message asks the subclass's
 * isExposed. It then either fires onExposed once and stops, or reposts itself after
 * getExposureCheckInterval. Detaching stops the polling. The handler reaches this view only
 * through a weak reference, and the detached flag makes resumed and paused callbacks alternate so
 * that repeated attach or detach events don't fire twice.
 */
package com.xm.sdk.ads.business.view.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 模版类广告展示View基类
 */
public abstract class AbsTemplateView<T extends IWSTemplateAd.AdTemplateInteractionListener, VIEW extends View>
        extends FrameLayout implements WeakMessageHandler.MessageCallback {

    /**
     * What-code of the polling message; onMessage ignores every other code.
     */
    protected static final int MSG_CHECK_EXPOSURE = 1000000;
    /**
     * Ratios handed to ViewUtils.isVisible by NativeTemplateView's isExposed; this class does not
     * read them itself.
     */
    protected static final float VISIBLE_RATIO_HIGH = 0.75f;
    protected static final float VISIBLE_RATIO_LOW = 0.6f;
    /**
     * Polling interval returned by NativeTemplateView.getExposureCheckInterval.
     */
    protected static final long EXPOSURE_DELAY_MS = 500L;

    /**
     * True while a check-message chain is scheduled. It stops a second chain from starting and
     * lets onMessage drop a message that arrives after a stop.
     */
    private boolean exposureChecking;
    /**
     * Set once isExposed passes and cleared on each attach, so a view re-attached after exposure
     * is polled again and can report onExposed again.
     */
    private boolean exposed;
    protected final Handler exposureHandler = new WeakMessageHandler(Looper.getMainLooper(), this);
    /**
     * Starts true so the first dispatchResumed fires; getAndSet flips it atomically so onResumed
     * and onPaused strictly alternate.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);

    private ViewCallback viewCallback;

    public interface ViewCallback {
        void onResumed();
        void onWindowFocus(boolean hasFocus);
        void onPaused();
        void onExposed();
    }

    public AbsTemplateView(@NonNull Context context) {
        this(context, null);
    }

    public AbsTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutParams();
    }


    /**
     * Called from the constructors, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void initLayoutParams() {
        //广告容器的宽高均为0
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (null != viewCallback) viewCallback.onWindowFocus(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //View attach到Window开始检测曝光
        exposed = false;
        // Polling starts before onResumed is dispatched; the first check message is queued rather
        // than run inline.
        startExposureCheck();
        dispatchResumed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //View detach from Window 结束检测
        stopExposureCheck();
        // dispatchPaused also stops polling, but only when a callback is set, so the stop above is
        // what ends polling for a view without one.
        dispatchPaused();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach only dispatches paused; polling stops here only through
        // dispatchPaused, which requires a callback.
        dispatchPaused();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Polling stopped by the temporary detach starts again until the view has been exposed.
        if (!exposed) startExposureCheck();
        dispatchResumed();
    }

    /**
     * 触发可见状态回调
     */
    private void dispatchResumed() {
        // Only the detached-to-attached transition fires onResumed; two resumes with no pause
        // between them yield a single onResumed.
        if (detached.getAndSet(false)) {
            if (null != viewCallback) viewCallback.onResumed();
        }
    }

    /**
     * 触发不可见状态回调
     */
    private void dispatchPaused() {
        // Mirror of dispatchResumed: onStartTemporaryDetach followed by onDetachedFromWindow calls
        // onPaused once, because the second getAndSet already sees true.
        if (!detached.getAndSet(true)) {
            if (null != viewCallback) {
                viewCallback.onPaused();
                stopExposureCheck();
            }
        }
    }

    /**
     * 开始检测曝光
     */
    private void startExposureCheck() {
        // Keeps a single chain of check messages; a call while polling is already running does
        // nothing.
        if (!exposureChecking) {
            exposureChecking = true;
            exposureHandler.sendEmptyMessage(MSG_CHECK_EXPOSURE);
        }
    }

    /**
     * 移除所有
     */
    private void stopExposureCheck() {
        if (exposureChecking) {
            // A null token removes every pending message and runnable on this handler, including
            // anything a subclass posted to exposureHandler.
            exposureHandler.removeCallbacksAndMessages(null);
            exposureChecking = false;
        }
    }

    /**
     * 处理曝光检测消息
     */
    @Override
    public final void onMessage(Message msg) {
        if (ValidationUtils.isEmpty(msg)) {
            return;
        }
        switch (msg.what) {
            case MSG_CHECK_EXPOSURE: {
                // Drops a check message that arrives after polling was stopped, so it cannot
                // repost itself and restart the chain.
                if (!exposureChecking) return;
                if (isExposed()) {
                    //曝光
                    exposed = true;
                    // Stopping before notifying means each polling run reports onExposed at most
                    // once.
                    stopExposureCheck();
                    if (null != viewCallback) viewCallback.onExposed();
                } else {
                    // Example: with a 500 ms interval, a view that becomes visible 1.2 s after
                    // attach passes on the check at about 1.5 s.
                    exposureHandler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, getExposureCheckInterval());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 是否曝光
     */
    protected abstract boolean isExposed();

    /**
     * 曝光检测的间隔时长（毫秒）
     */
    protected abstract long getExposureCheckInterval();


    /**
     * 绑定View的回调
     */
    protected void setOnViewCallBack(ViewCallback callback) {
        // Replaces any earlier callback rather than adding one; null silences all callbacks.
        this.viewCallback = callback;
    }

}
