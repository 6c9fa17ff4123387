/*
 * Acts on a user's click on an ad. It opens a deep link or a landing page through an ACTION_VIEW
 * intent, or downloads the app file with OkHttp. Download progress goes to `DownloadListenerCache`
 * under the ad's `AdKeys` key, in the order idle, active per chunk, then finished or failed.
 * Everything after the enqueue runs on OkHttp's worker thread.
 */
package com.xm.sdk.ads.business.base.ad_open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.my.sxg.core_framework.log.LogUtils;
import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.download.DownloadListenerCache;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.utils.AdKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打开广告：deep link、下载应用或落地页
 */
public class AdOpenHelper {

    /**
     * Picks the first usable target in a fixed order: deep link, then download URL, then landing
     * URL. Blank values are skipped. For example, with a deep link set but `supportDeepLink`
     * false, a blank download URL and a landing URL, the landing page opens. With no usable
     * target, nothing happens.
     */
    public static void openAd(Context context, Ads ads, boolean supportDeepLink) {
        if (ValidationUtils.isEmpty(context) || ValidationUtils.isEmpty(ads)) {
            return;
        }
        if (supportDeepLink && !ValidationUtils.isBlank(ads.getDeepLink())) {
            startView(context, ads.getDeepLink());
        } else if (!ValidationUtils.isBlank(ads.getDownloadUrl())) {
            download(context, ads);
        } else if (!ValidationUtils.isBlank(ads.getLandingUrl())) {
            startView(context, ads.getLandingUrl());
        }
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure such as no app to handle the URI is only logged, so the click never crashes
        // the host.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("open ad failed>>" + e);
        }
    }

    /**
     * 下载进度按广告key通知给 DownloadListenerCache 中注册的监听
     */
    private static void download(Context context, final Ads ads) {
        final String key = AdKeys.keyOf(ads);
        // The file is named after the URL's last path segment, so ".../files/app.apk" becomes
        // app.apk in the download directory. An existing file with that name is overwritten.
        final String fileName = Uri.parse(ads.getDownloadUrl()).getLastPathSegment();
        final File file = new File(AdHelper.getDownloadDir(context), fileName + "");
        final DownloadListenerCache listeners = DownloadListenerCache.getInstance();
        Request request = new Request.Builder().url(ads.getDownloadUrl()).build();
        // Listeners hear idle before the request goes out, ahead of any progress callback.
        listeners.notifyIdle(key);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listeners.notifyFailed(key, 0, 0, fileName, ads.getAppName());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp reports -1 as the length when the server sends none, so `total` can be -1
                // in progress callbacks.
                long total = response.body().contentLength();
                long current = 0;
                try (Response res = response) {
                    // A non-2xx status is turned into an IOException so it takes the same cleanup
                    // path as a broken stream.
                    if (!res.isSuccessful()) {
                        throw new IOException("http " + res.code());
                    }
                    try (InputStream in = res.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            // Fires once per buffer read (up to 8192 bytes) with the running byte
                            // count.
                            listeners.notifyActive(key, total, current, fileName, ads.getAppName());
                        }
                    }
                    listeners.notifyFinished(key, current, fileName, ads.getAppName());
                } catch (IOException e) {
                    // Removes the partial file before reporting failure with the bytes received so
                    // far.
                    file.delete();
                    listeners.notifyFailed(key, total, current, fileName, ads.getAppName());
                }
            }
        });
    }
}
