/*
 * Each test first starts the local servers from stubs, empties their data and clears cached
 * singletons by reflection. Tests then run under Robolectric's main looper, which they drive by
 * hand. waitFor ties that looper to real time, so results that background threads post to the main
 * thread get run and can be checked.
 */
package com.syrotra;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.syrotra.data.source.CityService;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.data.source.OnBoardService;
import com.syrotra.data.source.ProfileService;
import com.syrotra.data.source.SearchService;
import com.syrotra.data.source.SplashService;
import com.syrotra.data.source.TicketsService;
import com.syrotra.data.source.WebviewService;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.location.LocationController;
import com.syrotra.location.SyrotraLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in servers of stubs/ serve on this machine, and the app's
 * process-wide singletons start empty, as on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startLikeAFreshInstall() throws Exception {
        // Starting and then resetting the servers gives every test an empty backend.
        stubs.StandIns.start();
        stubs.StandIns.backend().reset();
        for (Class<?> type : new Class<?>[]{SharedPrefManager.class, CityService.class, FirebaseMsgService.class,
                OnBoardService.class, ProfileService.class, SearchService.class, SplashService.class,
                TicketsService.class, WebviewService.class, LocationController.class, SyrotraLocationManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose declared type is the class itself are cleared, so no
                // instance from an earlier test survives. Other static fields keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    // setAccessible lets private fields be written too.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider keeps each authority's roots, and these lie in each test's own directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, reached by reflection; clearing it drops roots left by
        // earlier tests.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs what the test left queued, such as ButterKnife's re-enabling of clicks after a tap. */
    @After
    public void runQueuedTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's background calls finish. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because background calls run on real threads.
        long end = System.currentTimeMillis() + 15000;
        // Idling first runs main-thread work already queued, so a condition it satisfies passes
        // without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                // The 20 ms pause lets background threads progress before the looper runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
