/*
 * Abstract base for template ad views. It keeps the ad code, a typed interaction listener, the
 * interaction type and the slot, and sizes rendered content from the slot. Setters return the
 * subclass type VIEW for chaining. Public click and touch registration is blocked and routed to
 * AdPreconditions.fail. Subclasses attach listeners through the protected Internal variants, which
 * call FrameLayout directly. Exposure polling and lifecycle callbacks come from AbsTemplateView;
 * subclasses supply renderAd, isExposed and getExposureCheckInterval.
 */
package com.xm.sdk.ads.business.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.ads.R;
import com.xm.sdk.ads.business.base.AdPreconditions;
import com.xm.sdk.ads.common.utils.AdKeys;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

/**
 * 模版类广告展示View基类
 */
public abstract class TemplateView<T extends IWSTemplateAd.AdTemplateInteractionListener, VIEW extends View>
        extends AbsTemplateView<T, VIEW> {

    protected String adCode;
    protected T adInteractionListener;
    protected int interactionType;

    /**
     * Left to subclasses; nothing in this base calls it.
     */
    public abstract void renderAd();

    public TemplateView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutParams();
    }

    @Override
    protected void initLayoutParams() {
        //广告容器的宽高均为0
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    protected FrameLayout.LayoutParams buildLayoutParams(boolean fullScreen) {
        //通过AdSlot设置高宽, 规则是：
        //如果无法获取到宽高, 就填充父容器,
        //否则的话按照传递的非 0 的宽高设置
        int width = 0, height = 0;
        if (!ValidationUtils.isEmpty(adSlot) && !fullScreen) {
            // Negative accepted sizes are clamped to 0, and the int cast truncates fractions, so
            // 320.9 becomes 320.
            width = (int) Math.max(0f, adSlot.getExpressViewAcceptedWidth());
            height = (int) Math.max(0f, adSlot.getExpressViewAcceptedHeight());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both sides must be positive: 320 by 250 gives fixed 320x250 params, while 320 by 0 makes
        // the product 0 and keeps MATCH_PARENT in both directions.
        if (width * height > 0) {
            params = new FrameLayout.LayoutParams(width, height);
        }
        return params;
    }

    @SuppressWarnings("all")
    public VIEW setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
        return (VIEW) this;
    }

    @SuppressWarnings("all")
    public VIEW setAdCode(String code) {
        this.adCode = code;
        return (VIEW) this;
    }

    @SuppressWarnings("all")
    public VIEW setAdInteractionListener(T adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
        return (VIEW) this;
    }

    @SuppressWarnings("all")
    public VIEW setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        return (VIEW) this;
    }

    @Override
    public final void setOnClickListener(@Nullable OnClickListener l) {
        AdPreconditions.fail(AdKeys.getText(R.string.sxg_ads_view_exception_register_click));
    }

    @Override
    public final void setOnTouchListener(OnTouchListener l) {
        AdPreconditions.fail(AdKeys.getText(R.string.sxg_ads_view_exception_register_touch_listener));
    }

    @SuppressLint("ClickableViewAccessibility")
    protected final void setOnTouchListenerInternal(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected final void setOnClickListenerInternal(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public T getAdInteractionListener() {
        return adInteractionListener;
    }
    /**
     * Read by buildLayoutParams to size the content; set through setAdSlot.
     */
    protected AdSlot adSlot;
}
