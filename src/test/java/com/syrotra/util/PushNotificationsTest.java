/*
 * Robolectric tests of push notification handling. deliver builds SyroTraFirebaseMsgService and
 * calls onMessageReceived with a data map on a separate thread. The tests then read the
 * notifications posted to NotificationManager and poll the test backend's recorded lists for
 * delivered, opened and dismissed reports. A report counts only when it carries the notification
 * id and this device's Firebase token. The last test drives
 * SyroTraFirebaseIntentService.onTokenRefresh and checks the device registration that is sent and
 * stored.
 */
package com.syrotra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.City;
import com.syrotra.data.Event;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.util.services.SyroTraFirebaseIntentService;
import com.syrotra.util.services.SyroTraFirebaseMsgService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Backend;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() {
        // The backend is reset before every test, so the size checks and the lookups in reported
        // only see reports from that test.
        backend = StandIns.backend();
        backend.reset();
    }

    /** Delivers a data message to the manifest's service off the main thread, as Firebase does. */
    private void deliver(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Keys and values alternate, and an odd count throws on the missing last value.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        SyroTraFirebaseMsgService service = Robolectric.buildService(SyroTraFirebaseMsgService.class).create().get();
        // The message arrives on the production topic from a new thread. Waiting until that thread
        // ends means all posting done inside onMessageReceived is complete before any assert.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage("/topics/android_production", data)));
        firebase.start();
        waitFor(() -> !firebase.isAlive());
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * A report matches only if its notification_id equals id and its reg_id equals the current
     * instance token, so reports for another device are ignored.
     */
    private static boolean reported(List<JsonObject> reports, int id) {
        for (JsonObject r : reports) {
            if (r.get("notification_id").getAsInt() == id
                    && r.get("reg_id").getAsString().equals(FirebaseInstanceId.getInstance().getToken())) return true;
        }
        return false;
    }

    @Test
    public void basicMessagePostsANotificationOpeningTheDashboardAndReportsDelivery() {
        // The image URL comes from the ticketing URL property with api/v1/ replaced by the media
        // path, so the image is served by the same test server.
        String image = System.getProperty("syrotra.ticketing.url").replace("api/v1/", "media/events/rock-night.png");
        deliver("action", "basic", "title", "Weekend plans", "text", "See what is on", "notification_id", "101", "image", image);

        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Weekend plans", shadowOf(n).getContentTitle().toString());
        assertEquals("See what is on", shadowOf(n).getContentText().toString());
        assertEquals("1", n.getChannelId());
        assertEquals(R.mipmap.ic_launcher_border, n.getSmallIcon().getResId());
        // A Bitmap in EXTRA_PICTURE shows the image was downloaded and attached before the
        // notification was posted.
        assertTrue(n.extras.get(Notification.EXTRA_PICTURE) instanceof Bitmap);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("notification_id"));
        assertTrue(tap.getBooleanExtra("fromNotification", false));
        // The delivery report is sent asynchronously, so the test polls for it.
        waitFor(() -> reported(backend.delivered, 101));
    }

    @Test
    public void eventMessagePostsTheFetchedEventAndOpeningItIsReported() {
        SharedPrefManager prefs = SharedPrefManager.getInstance(app);
        // A city and social credentials are stored before the event message is delivered.
        prefs.saveCity(new City("Pune", "pune", ""));
        SocialCredentials credentials = new SocialCredentials();
        credentials.facebook_id = "0000000000";
        prefs.saveSocialCredentials(credentials);
        deliver("action", "event", "event", "rock-night", "notification_id", "102");

        assertEquals(1, posted().size());
        // The message has no title, so the notification shows the app name.
        assertEquals("SyroTra", shadowOf(posted().get(0)).getContentTitle().toString());
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(EventDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("rock-night", ((Event) tap.getSerializableExtra("event")).getSlug());
        waitFor(() -> reported(backend.delivered, 102));

        // The detail screen is on top when the notification is tapped: the tap arrives as a new intent.
        ActivityController<EventDetailActivity> detail = Robolectric.buildActivity(EventDetailActivity.class, tap).setup();
        // Calling newIntent on a detail screen that is already set up is what must report the
        // open.
        detail.newIntent(tap);
        waitFor(() -> reported(backend.opened, 102));
    }

    @Test
    public void otherActionsAndEventsWithoutSlugPostNothing() {
        // Web actions and events without a slug post nothing but still report delivery. The
        // message with no action and no notification id reports nothing, which leaves exactly two
        // reports.
        deliver("action", "web", "title", "Offer", "notification_id", "103");
        deliver("action", "event", "title", "No slug", "notification_id", "104");
        deliver("title", "No action");

        waitFor(() -> reported(backend.delivered, 103) && reported(backend.delivered, 104));
        assertTrue(posted().isEmpty());
        assertEquals(2, backend.delivered.size());
    }

    @Test
    public void swipingANotificationAwayReportsItDismissed() throws Exception {
        deliver("action", "basic", "title", "Weekend plans", "notification_id", "105");

        PendingIntent swipe = posted().get(0).deleteIntent;
        // Sending the notification's delete intent acts as the swipe-away, and exactly one
        // dismissal is reported.
        swipe.send();
        waitFor(() -> reported(backend.dismissed, 105));
        assertEquals(1, backend.dismissed.size());
    }

    @Test
    public void newTokenRegistersTheDeviceAndStoresIt() {
        SharedPrefManager prefs = SharedPrefManager.getInstance(app);
        prefs.saveCity(new City("Pune", "pune", ""));

        Robolectric.buildService(SyroTraFirebaseIntentService.class).create().get().onTokenRefresh();

        // Registration is asynchronous, and the stored device id becomes 1 once the backend's
        // answer is saved.
        waitFor(() -> prefs.getFirebaseDevice().getId() == 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.getFirebaseDevice().getReg_id());
        JsonObject device = backend.devices.get(0);
        assertEquals(token, device.get("reg_id").getAsString());
        assertEquals("android", device.get("type").getAsString());
        // The city field is the saved city's slug, pune, not its display name.
        assertEquals("pune", device.get("city").getAsString());
        // Logged out: the device registers without a user.
        assertFalse(device.has("user"));
    }
}
