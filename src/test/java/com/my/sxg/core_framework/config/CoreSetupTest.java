/*
 * Robolectric tests for core setup. They check that request timeouts and the retry count set on
 * WSAdSdk reach the OkHttp client, that the crash reporter writes stack traces only when enabled,
 * and that LogUtils prints only in debug. The first test starts a stub host only to init the SDK,
 * points AdConfig at a local socket that closes every connection, and resets the network config
 * afterwards. The crash test installs reporters over a recording handler and puts the original
 * default handler back in finally.
 */
package com.my.sxg.core_framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.my.sxg.core_framework.SdkRuntime;
import com.my.sxg.core_framework.log.LogConfig;
import com.my.sxg.core_framework.log.LogUtils;
import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.WSAdSdk;
import com.xm.sdk.ads.open.api.WSAdNative;
import com.xm.sdk.ads.open.api._native.AdSlot;
import com.xm.sdk.ads.open.api.feed.WSFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class CoreSetupTest {

    @Test
    public void timeoutsAndRetriesSetOnTheStartClassReachTheClientAndZeroKeepsThem() throws Exception {
        // The stub server is needed only for initSdk. It is stopped at once because this test
        // talks to its own socket.
        new AdTestHost("{\"ads\": []}").initSdk().server.stop();
        WSAdSdk sdk = WSAdSdk.getInstance();
        sdk.setRequestConnectTimeout(1234).setRequestReadTimeout(2345).setRequestWriteTimeout(3456).setRequestRetryCount(2);
        // The zero and negative values on this line are expected to leave the values from the line
        // above in place, as the asserts below check.
        sdk.setRequestConnectTimeout(0).setRequestReadTimeout(-1).setRequestWriteTimeout(0).setRequestRetryCount(0);
        // Called so the shared OkHttp client reflects the settings above.
        sdk.initNetwork(true);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        assertEquals(1234, client.connectTimeoutMillis());
        assertEquals(2345, client.readTimeoutMillis());
        assertEquals(3456, client.writeTimeoutMillis());

        AtomicInteger attempts = new AtomicInteger();
        // Port 0 picks a free loopback port, with a backlog of 5. Closing this socket at the end
        // of the try makes accept throw, which ends the acceptor thread.
        try (ServerSocket closing = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    // Each accepted connection is counted and closed at once, so every request
                    // attempt fails without a reply.
                    while (true) {
                        Socket socket = closing.accept();
                        attempts.incrementAndGet();
                        socket.close();
                    }
                } catch (Exception ignored) {
                }
            });
            acceptor.start();
            // Sends ad requests to the closing socket instead of the stopped stub.
            AdConfig.getInstance().setServerUrl("http://" + closing.getInetAddress().getHostAddress() + ":" + closing.getLocalPort());
            final List<Integer> errors = new ArrayList<>();
            AdNativeFactory.create().loadFeedAd(new AdSlot().setPosId("p"), new WSAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    errors.add(code);
                }

                @Override
                public void onAdLoaded(List<WSFeedAd> ads) {
                }
            });
            AdTestHost.waitFor(() -> !errors.isEmpty());
            // The failure arrives as AdConstants.ERROR_NETWORK, and only once, not once per
            // attempt.
            assertEquals(List.of(-1002001), errors);
        } finally {
            // Runs even when an assert fails, so later tests do not keep these timeouts.
            sdk.restCoreConfig();
            sdk.initNetwork(true);
        }
        // Three connections are one first attempt plus the two retries set earlier; the later
        // retry count of 0 did not clear them.
        assertEquals(3, attempts.get());
    }

    @Test
    public void crashWritesItsStackTraceUnderTheStoreDirOnlyWhenWritingIsOn() throws Exception {
        // Saved so finally can put the JVM-wide default handler back.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        File logDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_store");
        try {
            // With writing off, a crash must leave the crash_store directory under filesDir absent
            // or empty.
            CoreSdkConfig.getInstance().setStoreDir("crash_store").setWriteErrorToLocal(false);
            // This recording handler is the default already in place when CrashReporter installs,
            // so the test sees each crash reach it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
            new CrashReporter().install(RuntimeEnvironment.getApplication());
            crashAThread("quiet crash");
            assertTrue(!logDir.exists() || logDir.list().length == 0);

            CoreSdkConfig.getInstance().setWriteErrorToLocal(true);
            // Installed again after the flag changes, over the first reporter.
            new CrashReporter().install(RuntimeEnvironment.getApplication());
            crashAThread("loud crash");
            File[] logs = logDir.listFiles();
            // Exactly one file: only the crash made with writing on leaves a log.
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(text.contains("IllegalStateException: loud crash"));
            // The trace must include the frames of the helper that started the crashing thread.
            assertTrue(text.contains("crashAThread"));
            // Both crashes, quiet and loud, still reach the recording handler.
            assertEquals(2, previous.size());
        } finally {
            // Resets the store dir and write flag on the shared CoreSdkConfig singleton, so later
            // tests do not inherit them.
            CoreSdkConfig.getInstance().setStoreDir(null).setWriteErrorToLocal(false);
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void logUtilsWritesOnlyInDebug() {
        // Logging is first built with debug off; the line logged then must not appear.
        SdkRuntime.initLog(new LogConfig.LogConfigBuilder().setDebug(false).build());
        LogUtils.e("hidden line");
        SdkRuntime.initLog(new LogConfig.LogConfigBuilder().setDebug(true).build());
        LogUtils.e("shown line");
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every Log call. Only ERROR entries are collected here, the level
        // LogUtils.e is expected to use.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR) {
                messages.add(item.msg);
            }
        }
        assertEquals(List.of("shown line"), messages);
    }

    /**
     * Starts a thread that throws, then joins it, so the uncaught handler has finished before the
     * caller asserts.
     */
    private static void crashAThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }
}
