/*
 * Robolectric tests of how the launcher splash screen routes the user and how it handles app
 * updates. Each test builds SplashScreen, then uses AppTest's waitFor until the splash finishes or
 * shows a dialog, and reads from the splash's shadow the activity it started. Remote config values
 * are published with FirebaseRemoteConfig.publish before the splash is built, so the splash reads
 * them. SharedPrefManager values survive between openApp calls within a test, which lets one test
 * step in order through first opening, the login rule and a returning user.
 */
package com.syrotra.splash_screen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syrotra.AppTest;
import com.syrotra.city_screen.SelectCityActivity;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.util.recievers.NotificationBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTest {

    /**
     * Pairs alternating arguments into a map, with String keys at even positions; an odd-length
     * array throws ArrayIndexOutOfBoundsException for the last key's missing value, and a repeated
     * key keeps its last value. For example, config("a", 1, "b", true) gives {a=1, b=true}.
     */
    private static Map<String, Object> config(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Opens the app at its launcher screen and returns the screen it routes to. */
    private static String openApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash routes asynchronously, so the started intent is read only once isFinishing
        // turns true; reading it earlier could return null and fail at getComponent.
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startRoutesByFirstOpeningLoginRuleAndSession() {
        Application app = RuntimeEnvironment.getApplication();
        // These are checked before any activity is built, so the topic subscription and the
        // receiver for the Dismiss action must already exist once the application has started.
        assertTrue(FirebaseMessaging.getInstance().topics().contains("android_production"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r ->
                r.getBroadcastReceiver() instanceof NotificationBroadcastReceiver && r.getIntentFilter().hasAction("Dismiss")));

        // With the default config on a first opening, the splash routes to city selection and, in
        // the same run, stores the credentials that the following asserts read back.
        assertEquals(SelectCityActivity.class.getName(), openApp());
        SharedPrefManager prefs = SharedPrefManager.getInstance(app);
        assertEquals("placeholder-algolia-app-id", prefs.getAlgoliaCredenctals().algolia_application_id);
        assertEquals("0000000000", prefs.getSocialCredenctals().facebook_id);

        // Publishing is_login_compulsary as true moves the route to LoginScreen while first
        // opening still holds, and the stored index name changes to events_v2, so each opening
        // overwrites the stored credentials with the current config.
        FirebaseRemoteConfig.publish(config("is_login_compulsary", true, "algolia_index_name", "events_v2"));
        assertEquals(LoginScreen.class.getName(), openApp());
        assertEquals("events_v2", prefs.getAlgoliaCredenctals().algolia_index_name);

        // After the first opening is marked done, the route goes to the dashboard even though the
        // login rule is still published in this test.
        prefs.setIsFirstTimeOpening(false);
        assertEquals(DashboardActivity.class.getName(), openApp());
    }

    @Test
    public void compulsoryUpdateCannotBeCancelledAndOpensTheStore() {
        // Version 36 with the compulsory flag makes the splash show an update dialog whose message
        // is the published description.
        FirebaseRemoteConfig.publish(config("app_version", 36, "app_version_compulsory", true,
                "app_version_description", "New booking flow"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New booking flow", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A back press leaves the compulsory dialog showing, and the splash is expected to stay
        // unfinished, so it does not route anywhere.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The click's work is posted to the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.syrotra", store.getDataString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void optionalUpdatePromptsOncePerDayAndCancellingRoutesOn() {
        // Without the compulsory flag, the dialog shows the fixed default message rather than a
        // description.
        FirebaseRemoteConfig.publish(config("app_version", 36));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("An update for SyroTra is available on Play Store",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Here the back press dismisses the dialog and routing continues to city selection as on a
        // normal first opening.
        dialog.onBackPressed();
        waitFor(splash::isFinishing);
        assertEquals(SelectCityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        assertEquals(SelectCityActivity.class.getName(), openApp());
        // The second opening shows no new dialog, since the latest dialog is still the one from
        // the first opening.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
