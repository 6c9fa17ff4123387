/*
 * Full-screen splash view that shows the ad image, a skip label and a logo, and counts down once
 * per second while it is shown. A single-thread scheduled executor drives the countdown and posts
 * each tick through exposureHandler, so onCountDownTick runs there rather than on the executor
 * thread. The countdown starts in onResumed and is shut down on pause, on skip, or when it reaches
 * zero. setCountDown should run before the countdown starts, because it sets countDownSeconds,
 * which the ticks and the skip and click guards all read. Skips, clicks, exposure and the end of
 * the countdown go to the interaction listener. Exposures and clicks are also reported to
 * AdsStatisticsHelp with codes 1 and 2.
 */
package com.xm.sdk.ads.business.splash;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.my.sxg.core_framework.log.LogUtils;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.ads.R;
import com.xm.sdk.ads.business.statics.AdsStatisticsHelp;
import com.xm.sdk.ads.business.view.base.AbsTemplateView;
import com.xm.sdk.ads.business.view.base.TemplateView;
import com.xm.sdk.ads.business.base.ad_open.AdOpenHelper;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.common.utils.ViewUtils;
import com.xm.sdk.ads.open.DisplayImageOptions;
import com.xm.sdk.ads.open.api.IImageLoader;
import com.xm.sdk.ads.open.api.splash.WSSplashAd;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @descrip: 开屏视图
 */
public final class SplashTemplateView extends TemplateView<WSSplashAd.WSAdInteractionListener, SplashTemplateView> {
    private ImageView splashImage;
    private TextView skipText;
    private ImageView logoImage;

    /**
     * Created lazily by startCountDown and set to null on shutdown, so a later resume builds a
     * fresh one.
     */
    private ScheduledExecutorService countDownExecutor;
    private boolean notAllowSdkCountdown;//是否允许SDK自带的倒计时功能，默认false（允许的）
    private long splashDuration = 5 * 1000;//默认五秒
    //此处的计数单位是 秒
    private long countDownSeconds = 0;//默认0

    public SplashTemplateView(@NonNull Context context) {
        super(context);
    }

    public SplashTemplateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SplashTemplateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isExposed() {
        return ViewUtils.isVisible(this, VISIBLE_RATIO_HIGH, VISIBLE_RATIO_LOW);
    }

    /**
     * Returns null for an empty context or ad. Otherwise it copies the slot and interaction type
     * from the ad and renders the layout immediately.
     */
    public static SplashTemplateView create(Context context, SplashAd ad) {
        if (ValidationUtils.isEmpty(context) || ValidationUtils.isEmpty(ad)) {
            return null;
        }
        SplashTemplateView templateView = new SplashTemplateView(context);
        templateView.setAdSlot(ad.getAdSlot()).setInteractionType(ad.getInteractionType());
        templateView.renderAd();
        return templateView;
    }

    @Override
    public void renderAd() {
        setLayoutParams(buildLayoutParams(true));
        setOnViewCallBack(new AbsTemplateView.ViewCallback() {

            @Override
            public void onWindowFocus(boolean hasWindowFocus) {
                LogUtils.e("onWindowFocusChanged>>" + hasWindowFocus);
            }

            @Override
            public void onResumed() {
                LogUtils.e("onAttachedToWindow");
                // Counting resumes from the current countDownSeconds, because pausing only stops
                // the executor and leaves the count as it was.
                startCountDown();
            }

            @Override
            public void onPaused() {
                LogUtils.e("onDetachedFromWindow");
                stopCountDown();
            }

            @Override
            public void onExposed() {
                LogUtils.e("onAdShow");
                //此处是曝光回调
                AdsStatisticsHelp.report(SplashAdLoader.getInstance().getAdFromCache(adCode), 1);
                notifyAdShow();
            }

        });
        // Inflated into this view itself. If no root comes back, the child fields stay null and no
        // click handlers are set.
        View rootView = inflate(getContext(), R.layout.xm_ads_view_splash, this);
        if (ValidationUtils.isEmpty(rootView)) {
            return;
        }
        splashImage = rootView.findViewById(R.id.xm_ads_iv_splash);
        skipText = rootView.findViewById(R.id.xm_ads_tv_skip);
        logoImage = rootView.findViewById(R.id.xm_ads_iv_logo);

        //跳过、点击
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host runs its own countdown, the skip label is hidden and its clicks do
                // nothing.
                if (notAllowSdkCountdown) return;
                //倒计时开始后的前两秒内不响应跳过
                if (countDownSeconds <= splashDuration / 1000 - 2) {
                    stopCountDown();
                    notifySkip();
                }
            }
        });

        //点击区域

        setOnClickListenerInternal(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidationUtils.isEmpty(adSlot)) {
                    return;
                }
                //倒计时开始后的前两秒内不响应点击
                if (countDownSeconds < splashDuration / 1000 - 2) {
                    // The click is recorded with code 2 before the cached ad is opened, with deep
                    // links allowed only if the slot supports them.
                    AdsStatisticsHelp.report(SplashAdLoader.getInstance().getAdFromCache(adCode), 2);
                    AdOpenHelper.openAd(getContext(), SplashAdLoader.getInstance().getAdFromCache(adCode), adSlot.isSupportDeepLink());
                    notifyClick();
                }
            }
        });
    }

    private void stopCountDown() {
        shutdownCountDown();
    }

    /**
     * 倒计时的点
     */
    private void onCountDownTick() {
        Context context = getContext();
        if (ValidationUtils.isEmpty(context)) {
            return;
        }
        // Set on every tick, so in host-countdown mode the label never becomes visible.
        skipText.setVisibility(notAllowSdkCountdown ? View.GONE : View.VISIBLE);
        // The tick that finds zero ends the countdown. Each earlier tick shows the current value
        // and then decrements, so a count of 5 shows 5, 4, 3, 2, 1 and ends on the sixth tick,
        // about 5 s after start.
        if (countDownSeconds == 0) {
            if (!notAllowSdkCountdown) {
                skipText.setText(R.string.sxg_ads_view_splash_skip);
            }
            stopCountDown();
            notifyCountDownOver();
        } else {
            if (!notAllowSdkCountdown) {
                skipText.setText(String.format(context.getString(R.string.sxg_ads_view_splash_skip_cut_down), countDownSeconds + ""));
            }
            countDownSeconds--;
        }
    }


    /**
     * 开启定时器发送倒计时消息
     */
    private void startCountDown() {
        LogUtils.e("sendLoopCutDownMsg>>" + ValidationUtils.isEmpty(exposureHandler) + "\ncountCutDowntime>>" + countDownSeconds);
        try {
            if (countDownExecutor == null) {
                countDownExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            // The first tick runs at once, then each one runs a second after the previous one
            // finishes. Any failure to schedule is swallowed.
            countDownExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    exposureHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCountDownTick();
                        }
                    });

                }
            }, 0, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
        }

    }


    private void shutdownCountDown() {
        if (countDownExecutor == null) {
            return;
        }
        try {
            if (!countDownExecutor.isShutdown()) {
                countDownExecutor.shutdownNow();
                // Nulled only when the executor was still running, and startCountDown relies on
                // the null to build a new one.
                countDownExecutor = null;
            }
        } catch (Exception e) {
        }
    }


    private void notifyAdShow() {
        if (!ValidationUtils.isEmpty(adInteractionListener)) {
            LogUtils.e("_onAdShow");
            adInteractionListener.onAdShow(this, interactionType);
        }
    }

    private void notifySkip() {
        if (!ValidationUtils.isEmpty(adInteractionListener)) {
            LogUtils.e("_onSkip");
            adInteractionListener.onAdSkip();
        }
    }

    private void notifyCountDownOver() {
        if (!ValidationUtils.isEmpty(adInteractionListener)) {
            LogUtils.e("_onCutDownOver");
            adInteractionListener.onAdTimeOver();
        }
    }

    private void notifyClick() {
        if (!ValidationUtils.isEmpty(adInteractionListener)) {
            LogUtils.e("_onClick");
            adInteractionListener.onAdClicked(this, interactionType);
        }
    }

    @Override
    protected long getExposureCheckInterval() {
        return EXPOSURE_DELAY_MS;
    }


    /**
     * Does nothing if the layout did not inflate or AdConfig has no image loader.
     */
    public void setImageUrl(String url) {
        IImageLoader imageLoader = AdConfig.getInstance().getImageLoader();
        if (ValidationUtils.isEmpty(splashImage) || ValidationUtils.isEmpty(imageLoader)) {
            return;
        }
        imageLoader.displayImage(getContext(), url, splashImage, DisplayImageOptions.getDefaultOptions());
    }

    /**
     * Durations at or below zero keep the current splashDuration, and positive ones are raised to
     * at least 3 s. For example, 1500 ms becomes 3000 ms and 3 seconds, while 4500 ms gives 4
     * seconds after integer division.
     */
    public void setCountDown(boolean notAllowSdkCountdown, long durationMillis) {
        this.notAllowSdkCountdown = notAllowSdkCountdown;
        //最小3S
        if (durationMillis > 0) {
            splashDuration = Math.max(durationMillis, 3 * 1000);
        }
        countDownSeconds = splashDuration / 1000;
    }
}
