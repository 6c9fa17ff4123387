/*
 * Tests the permission flow under Robolectric. requestPermissionIfNecessary asks an Activity for
 * whichever permissions in ALL it lacks. AdHelper.registerCallback keeps one callback per owner
 * that fires once, either on a permission result or after its timeout. The EasyPermission builder
 * reports granted, rationale and denied outcomes. Callbacks append strings to events, and pausing
 * and resuming the activity through controller plays the part of the user answering the system
 * dialog.
 */
package com.xm.sdk.ads.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.my.sxg.core_framework.easypermission.EasyPermission;
import com.xm.sdk.ads.AdTestHost;
import com.xm.sdk.ads.business.AdHelper;
import com.xm.sdk.ads.business.base.AdNativeFactory;
import com.xm.sdk.ads.common.config.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final List<String> events = new ArrayList<>();
    private ActivityController<Activity> controller;
    private AdTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new AdTestHost("{\"ads\": []}").initSdk();
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void requestAsksTheActivityAndItsAnswerFiresTheRegisteredCallback() {
        // With READ_EXTERNAL_STORAGE already granted, only the other three must be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL[0]);
        AdHelper.registerCallback(this, 60_000, () -> events.add("callback"));
        AdNativeFactory.create().requestPermissionIfNecessary(controller.get());
        assertArrayEquals(new String[]{ALL[1], ALL[2], ALL[3]},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of(), events);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Granting everything and resuming the activity fires the callback; a second resume plus
        // two minutes, well past the 60 s timeout, do not fire it again.
        controller.pause().resume();
        assertEquals(List.of("callback"), events);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(List.of("callback"), events);
    }

    @Test
    public void nothingHappensWithoutContextOrBeforeInit() {
        AdHelper.registerCallback(this, 60_000, () -> events.add("callback"));
        AdNativeFactory.create().requestPermissionIfNecessary(null);
        // Shows that requests are skipped before init; initialization is turned back on afterwards
        // so the singleton's state does not carry into later tests.
        AdConfig.getInstance().setInitialized(false);
        AdNativeFactory.create().requestPermissionIfNecessary(controller.get());
        AdConfig.getInstance().setInitialized(true);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertEquals(List.of(), events);
    }

    @Test
    public void grantedAtOnceDeniedAfterAnswerAndDeniedWithoutActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // All granted: onGranted gets the whole list and no system request is made.
        start(controller.get(), ALL);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertEquals(List.of("granted " + List.of(ALL)), events);

        events.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ALL[3]);
        // Only ALL[3] is denied: rationale gets it and executor.execute() goes on to request it.
        // After the resume it is still denied, so onDenied follows.
        start(controller.get(), ALL);
        assertEquals(List.of("rationale [" + ALL[3] + "]"), events);
        controller.pause().resume();
        assertEquals(List.of("rationale [" + ALL[3] + "]", "denied [" + ALL[3] + "]"), events);

        events.clear();
        // The application context is not an Activity, so the denied permission goes straight to
        // onDenied without rationale.
        start(RuntimeEnvironment.getApplication(), ALL);
        assertEquals(List.of("denied [" + ALL[3] + "]"), events);
    }

    @Test
    public void callbackFiresOnceAfterTimeoutAndRegisteringAgainReplacesIt() {
        Object other = new Object();
        // The second call for the same owner replaces the 1000 ms one; at 2500 ms only other's
        // 2000 ms callback has run.
        AdHelper.registerCallback(this, 1000, () -> events.add("first"));
        AdHelper.registerCallback(this, 3000, () -> events.add("second"));
        AdHelper.registerCallback(other, 2000, () -> events.add("other"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(List.of("other"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // By now 3500 ms have passed, beyond second's 3000 ms. Together with this permission
        // result, second appears exactly once and first never does.
        AdConfig.getInstance().onPermissionResult();
        assertEquals(List.of("other", "second"), events);
    }

    /**
     * Builds an EasyPermission request for the given permissions that records each outcome in
     * events; its rationale always continues to the request.
     */
    private void start(android.content.Context context, String... permissions) {
        EasyPermission.with(context).request().permission(permissions)
                .onGranted(granted -> events.add("granted " + granted))
                .rationale((c, denied, executor) -> {
                    events.add("rationale " + denied);
                    executor.execute();
                })
                .onDenied(denied -> events.add("denied " + denied))
                .start();
    }
}
