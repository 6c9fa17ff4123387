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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.StubAdServer;

/**
 * Test host: the stub ad server on an inventory the test writes, and the SDK started against it.
 */
public final class AdTestHost {
    public final StubAdServer server;
    public final File filesDir;
    private final File inventory;

    public AdTestHost(String inventoryJson) throws Exception {
        // Each host gets a fresh temp directory, so inventories and files do not leak between
        // tests.
        filesDir = Files.createTempDirectory("adserver").toFile();
        inventory = new File(filesDir, "inventory.json");
        setInventory(inventoryJson);
        server = new StubAdServer(inventory, filesDir).start();
        // Every host points the shared AdConfig singleton at its own server.
        AdConfig.getInstance().setServerUrl(server.getUrl());
    }

    /**
     * The stub reads its inventory on every request.
     */
    public void setInventory(String inventoryJson) throws Exception {
        Files.write(inventory.toPath(), inventoryJson.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Kept separate so a test can change the inventory or config before the SDK starts.
     */
    public AdTestHost initSdk() {
        WSAdSdk.getInstance().init(RuntimeEnvironment.getApplication());
        return this;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds; background replies arrive in real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second real-time deadline.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main looper; the sleep gives background threads
            // real time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails instead of hanging when the condition never holds.
        fail("condition not met in time");
    }
}
