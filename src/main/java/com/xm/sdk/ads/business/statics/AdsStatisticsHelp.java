/*
 * Fire-and-forget reporting of ad events to the server's "/report" endpoint. It sends the ad id
 * and an event code such as 1 for show or 2 for click. Results are never returned to the caller:
 * failures are only logged and responses are closed unread.
 */
package com.xm.sdk.ads.business.statics;

import com.my.sxg.core_framework.log.LogUtils;
import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告事件上报：0 加载，1 展示，2 点击
 */
public class AdsStatisticsHelp {

    public static void report(Ads ads, int code) {
        HttpUrl serverUrl = HttpUrl.parse(AdConfig.getInstance().getServerUrl() + "/report");
        // Silently skips a null ad or an unparsable base URL, so reporting never throws into UI
        // code.
        if (ValidationUtils.isEmpty(ads) || serverUrl == null) {
            return;
        }
        // For an ad id "a1" and code 2, the query becomes ?id=a1&code=2.
        HttpUrl url = serverUrl.newBuilder()
                .addQueryParameter("id", ads.getId())
                .addQueryParameter("code", code + "")
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e("report failed>>" + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing the unread response releases its connection back to OkHttp's
                        // pool.
                        response.close();
                    }
                });
    }
}
