/*
 * Binds a zero-size view to a caller-supplied container so that a native ad's exposure and clicks
 * are reported. Callers configure it through the chained setters, with setContainer first, and
 * then call bindAd. bindAd validates the ad callback, installs click listeners on this view and on
 * each clickable view, and registers an exposure callback. Exposure polling inherited from
 * AbsTemplateView then tests the container's visibility. On success, and on each click, the cached
 * ad is reported through AdsStatisticsHelp and the interaction listener is told. The listeners
 * read adCode, the listener and interactionType when events fire, so setter calls made after
 * bindAd still take effect.
 */
package com.xm.sdk.ads.business.view.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.base.AdPreconditions;
import com.xm.sdk.ads.business.base.BaseAd;
import com.xm.sdk.ads.business.base.BaseAdLoader;
import com.xm.sdk.ads.business.base.ad_open.callback.AdOpenCallback;
import com.xm.sdk.ads.business.statics.AdsStatisticsHelp;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.common.utils.ViewUtils;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.template.IWSTemplateAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends AbsTemplateView directly with VIEW bound to itself; its setters return
 * NativeTemplateView without any cast.
 */
public class NativeTemplateView extends AbsTemplateView<
        IWSTemplateAd.AdTemplateInteractionListener, NativeTemplateView> {

    /**
     * Key used to look up the cached ad for exposure reports and for clicks on the clickable
     * views.
     */
    protected String adCode;
    protected IWSTemplateAd.AdTemplateInteractionListener adInteractionListener;
    protected int interactionType;
    private ViewGroup container;
    /**
     * Stays null until the first setClickableViews call.
     */
    private CopyOnWriteArrayList<View> clickableViews;

    public NativeTemplateView(@NonNull Context context) {
        this(context, null);
    }

    public NativeTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NativeTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutParams();
    }

    @Override
    protected void initLayoutParams() {
        //广告容器的宽高均为0
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * Checks run in order: container, SDK config enabled, callback present and not released, slot,
     * key, ad and loader. Every check after the container returns silently, so nothing is
     * installed and no polling starts.
     */
    public void bindAd(boolean add, final AdOpenCallback<String, BaseAd, BaseAdLoader> callback) {
        AdPreconditions.checkNotNull(container, "container maybe null");
        if (!AdConfig.getInstance().isEnabled()) return;
        if (ValidationUtils.isEmpty(callback) || callback.isReleased()) return;
        if (ValidationUtils.isEmpty(callback.getAdSlot())) return;
        if (ValidationUtils.isEmpty(callback.getKey())
                || ValidationUtils.isEmpty(callback.getAd())
                || ValidationUtils.isEmpty(callback.getLoader())) {
            return;
        }
        // If the loader reports the cached entry for the key as different from callback.getAd(),
        // bindAd returns before installing any listener.
        Ads cachedAd = callback.getLoader().getAdFromCache(callback.getKey());
        if (callback.getLoader().isDifferentAd(cachedAd, callback.getAd())) {
            return;
        }
        //绑定ClickListener回调给TemplateView
        this.setOnClickListener(new View.OnClickListener() {
            // Clicks on this view read the cache by callback.getKey() at click time, not by
            // adCode.
            @Override
            public void onClick(View v) {
                //点击事件上报
                AdsStatisticsHelp.report(callback.getLoader().getAdFromCache(callback.getKey()), 2);
                //点击事件回调给广告实现
                if (!ValidationUtils.isEmpty(adInteractionListener)) {
                    adInteractionListener.onAdClicked(container, interactionType);
                }
            }
        });
        // Replaces any earlier view callback; only onExposed acts, while the resumed, focus and
        // paused hooks are empty.
        this.setOnViewCallBack(new ViewCallback() {
            @Override
            public void onResumed() {

            }

            @Override
            public void onWindowFocus(boolean hasFocus) {

            }

            @Override
            public void onPaused() {

            }

            // Reads the cache with adCode, the same key the clickable-view listeners use, whereas
            // the listener on this view uses callback.getKey().
            @Override
            public void onExposed() {
                //开始上报曝光
                AdsStatisticsHelp.report(callback.getLoader().getAdFromCache(adCode), 1);
                //通知给广告实现包
                if (!ValidationUtils.isEmpty(adInteractionListener)) {
                    adInteractionListener.onAdShow(container, interactionType);
                }
            }
        });
        //绑定view可点击事件
        if (!ValidationUtils.isEmpty(clickableViews)) {
            // Each non-empty entry gets its own listener from createClickListener, which replaces
            // whatever click listener that view had; calling bindAd again reinstalls them.
            for (int i = 0; i < clickableViews.size(); i++) {
                View clickView = clickableViews.get(i);
                if (!ValidationUtils.isEmpty(clickView)) {
                    OnClickListener clickListener = createClickListener(callback);
                    if (!ValidationUtils.isEmpty(clickListener)) {
                        clickView.setOnClickListener(clickListener);
                    }
                }
            }
        }
        // Adding to the container brings the framework's onAttachedToWindow once the container is
        // in a window. The direct call starts exposure polling and onResumed while this view stays
        // out of any window.
        if (add) {
            container.addView(this);
        } else {//非container
            this.onAttachedToWindow();
        }
    }

    /**
     * 创建ClickListener
     */
    private OnClickListener createClickListener(final AdOpenCallback<String, BaseAd, BaseAdLoader> callback) {
        // Returns null only for an empty callback, which bindAd never passes because it returned
        // earlier in that case.
        if (ValidationUtils.isEmpty(callback)) return null;
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件上报
                AdsStatisticsHelp.report(callback.getLoader().getAdFromCache(adCode), 2);
                //点击事件回调给广告实现
                if (!ValidationUtils.isEmpty(adInteractionListener)) {
                    adInteractionListener.onAdClicked(container, interactionType);
                }
            }
        };
    }

    @Override
    protected boolean isExposed() {
        // Exposure means the container, not this zero-sized view, passes ViewUtils.isVisible. It
        // is polled every EXPOSURE_DELAY_MS (500 ms).
        return ViewUtils.isVisible(container, VISIBLE_RATIO_HIGH, VISIBLE_RATIO_LOW);
    }

    @Override
    protected long getExposureCheckInterval() {
        return EXPOSURE_DELAY_MS;
    }

    /**
     * Needed before bindAd: bindAd checks it first, isExposed measures it, and both click paths
     * and the exposure path pass it to the interaction listener.
     */
    public NativeTemplateView setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public NativeTemplateView setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
        return this;
    }

    public NativeTemplateView setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public NativeTemplateView setAdInteractionListener(IWSTemplateAd.AdTemplateInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
        return this;
    }

    public NativeTemplateView setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        return this;
    }

    /**
     * Replaces rather than appends: old entries are cleared, and an empty list leaves the set
     * empty. Element references are copied, so later changes to the caller's list are not seen.
     * New views get listeners only on the next bindAd.
     */
    public NativeTemplateView setClickableViews(List<View> clickableViews) {
        if (null == this.clickableViews) {
            this.clickableViews = new CopyOnWriteArrayList<>();
        }
        this.clickableViews.clear();
        if (!ValidationUtils.isEmpty(clickableViews)) {
            this.clickableViews.addAll(clickableViews);
        }
        return this;
    }

    protected AdSlot adSlot;
}
