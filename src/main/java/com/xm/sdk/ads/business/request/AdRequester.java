/*
 * Fetches ads from the configured server's "/ads" endpoint with OkHttp. The query is built from
 * slot values, the comma-joined ad types and, when enabled, the app's common parameters. The JSON
 * reply is parsed into `Ads` objects. Both success and failure are posted through one main-looper
 * Handler, so callers always get callbacks on the UI thread. On failure the callback's message is
 * the numeric code as text and its extras field carries the description.
 */
package com.xm.sdk.ads.business.request;

import android.os.Handler;
import android.os.Looper;

import com.my.sxg.core_framework.common.net.callback.NetCallback;
import com.my.sxg.core_framework.config.CoreSdkConfig;
import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.common.config.AdConstants;
import com.xm.sdk.ads.open.WSAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向广告服务器请求广告，结果在主线程回调
 */
public class AdRequester {
    private static volatile AdRequester instance;
    /**
     * Bound to the main looper so that callbacks posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdRequester() {
    }

    public static AdRequester getInstance() {
        if (instance == null) {
            synchronized (AdRequester.class) {
                if (instance == null) {
                    instance = new AdRequester();
                }
            }
        }
        return instance;
    }

    /**
     * 失败时 msg 为数字错误码，extras 为错误描述
     */
    public void requestAds(Object tag, long timeout, String posId, String count, String width, String height,
                           final NetCallback<String, CopyOnWriteArrayList<Ads>> callback, int[] types) {
        // `HttpUrl.parse` returns null for a malformed base URL, which is reported as a network
        // error without sending anything.
        HttpUrl serverUrl = HttpUrl.parse(AdConfig.getInstance().getServerUrl() + "/ads");
        if (serverUrl == null) {
            deliverFailure(callback, AdConstants.ERROR_NETWORK, "bad server url", null, null);
            return;
        }
        // Joins the types with commas and no trailing separator, so {3, 5} becomes "3,5". A null
        // array gives an empty "types" value.
        StringBuilder typeList = new StringBuilder();
        for (int i = 0; types != null && i < types.length; i++) {
            typeList.append(i == 0 ? "" : ",").append(types[i]);
        }
        HttpUrl.Builder url = serverUrl.newBuilder()
                .addQueryParameter("posId", posId)
                .addQueryParameter("count", count)
                .addQueryParameter("width", width)
                .addQueryParameter("height", height)
                .addQueryParameter("types", typeList.toString());
        CoreSdkConfig config = CoreSdkConfig.getInstance();
        // Common app and SDK parameters are added only when both the core config and the ads SDK
        // ask for them.
        if (config.isNeedAddCommonParam() && WSAdSdk.getInstance().isNeedAddCommonParam()) {
            url.addQueryParameter("appId", config.getAppId())
                    .addQueryParameter("appKey", config.getAppKey())
                    .addQueryParameter("appQid", config.getAppQid())
                    .addQueryParameter("adsQid", config.getAdsQid())
                    .addQueryParameter("appTypeId", config.getAppTypeId())
                    .addQueryParameter("softName", config.getSoftName())
                    .addQueryParameter("softType", config.getSoftType())
                    .addQueryParameter("sdkVersion", config.getSdkVersionName());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // A tag is attached only when given, so untagged requests keep OkHttp's default tag.
        if (tag != null) {
            request.tag(tag);
        }
        // A derived client shares the base client's pool and dispatcher but applies this call's
        // timeout, in milliseconds, to the whole call.
        OkHttpUtils.getInstance().getOkHttpClient().newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
                .newCall(request.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliverFailure(callback, AdConstants.ERROR_NETWORK, e.getMessage(), null, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Try-with-resources closes the response on every path, including the
                        // early failure return.
                        try (Response res = response) {
                            JSONObject body = new JSONObject(res.body().string());
                            // A reply with no "code" field counts as a network error; only 0 means
                            // success.
                            int code = body.optInt("code", AdConstants.ERROR_NETWORK);
                            if (code != 0) {
                                deliverFailure(callback, code, body.optString("msg"), res, null);
                                return;
                            }
                            final CopyOnWriteArrayList<Ads> ads = new CopyOnWriteArrayList<>();
                            JSONArray data = body.optJSONArray("data");
                            // A missing "data" array gives an empty list and still counts as
                            // success. A malformed entry throws into the catch below.
                            for (int i = 0; data != null && i < data.length(); i++) {
                                ads.add(new Ads(data.getJSONObject(i)));
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(ads, "", res);
                                }
                            });
                        } catch (Exception e) {
                            // Catches JSON parse errors and body read failures, reporting them as
                            // network errors with the exception attached.
                            deliverFailure(callback, AdConstants.ERROR_NETWORK, e.getMessage(), response, e);
                        }
                    }
                });
    }

    /**
     * The int code is turned into text, so a code of 5 reaches `onFailure` as "5"; `msg` is passed
     * as the description.
     */
    private void deliverFailure(final NetCallback<String, CopyOnWriteArrayList<Ads>> callback, final int code,
                                final String msg, final Response response, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code + "", msg, response, e);
            }
        });
    }
}
