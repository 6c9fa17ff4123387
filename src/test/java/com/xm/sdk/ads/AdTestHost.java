package com.xm.sdk.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.open.WSAdSdk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import adserver.StubAdServer;

/**
 * Test host: the stub ad server on an inventory the test writes, and the SDK started against it.
 */
public final class AdTestHost {
    public final StubAdServer server;
    public final File filesDir;

    public AdTestHost(String inventoryJson) throws Exception {
        filesDir = Files.createTempDirectory("adserver").toFile();
        File inventory = new File(filesDir, "inventory.json");
        Files.write(inventory.toPath(), inventoryJson.getBytes(StandardCharsets.UTF_8));
        server = new StubAdServer(inventory, filesDir).start();
        AdConfig.getInstance().setServerUrl(server.getUrl());
    }

    public AdTestHost initSdk() {
        WSAdSdk.getInstance().init(RuntimeEnvironment.getApplication());
        return this;
    }

    /**
     * Runs the main looper until the condition holds; background replies arrive in real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
