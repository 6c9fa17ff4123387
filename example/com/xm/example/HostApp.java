/*
 * Starts StubAdServer from an inventory file before anything else. It then points the SDK's
 * AdConfig at the server's URL, sets an image loader that reads pictures on its own threads, turns
 * on the SDK crash handler and initializes the SDK. The server is kept in a field so the test can
 * read its reports and stop it.
 */
package com.xm.example;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.DisplayImageOptions;
import com.xm.sdk.ads.open.WSAdSdk;
import com.xm.sdk.ads.open.api.IImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import adserver.StubAdServer;

/**
 * The host app: starts the ad server stand-in, configures the SDK and starts it.
 */
public class HostApp extends Application {
    StubAdServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        // The inventory path comes from the inventory system property and falls back to the
        // default. Both this path and the files folder resolve against the working directory.
        File inventory = new File(System.getProperty("inventory", "stubs/adserver/ads.json"));
        try {
            // If the server fails to start, the IOException becomes an IllegalStateException, so
            // the application fails to create instead of running with no server.
            server = new StubAdServer(inventory, new File("stubs/adserver/files")).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The server URL and the image loader are set on AdConfig before init runs below.
        AdConfig.getInstance().setServerUrl(server.getUrl()).setImageLoader(new ImageLoader());
        WSAdSdk.getInstance().setSdkCrashHandler(true);
        WSAdSdk.getInstance().init(this);
    }

    /**
     * Fetches the picture's bytes on a thread of its own and shows them on the main thread.
     */
    static class ImageLoader implements IImageLoader {
        @Override
        public void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions options) {
            // Each call starts a new thread, so the network read never runs on the main thread.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    byte[] bytes = in.readAllBytes();
                    // An ImageView may only be changed on the main thread, so the result is posted
                    // to the main Looper. decodeByteArray returns null for bytes it cannot decode,
                    // which leaves the view with no bitmap.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        System.out.println("image " + Uri.parse(url).getLastPathSegment() + " bytes=" + bytes.length);
                    });
                } catch (IOException e) {
                    // On an IOException the view is left as it was and only the error is printed.
                    System.out.println("image " + url + " failed: " + e);
                }
            }).start();
        }
    }
}
