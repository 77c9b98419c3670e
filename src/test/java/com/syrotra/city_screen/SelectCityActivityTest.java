/*
 * Drives the city picker under Robolectric through every way a city gets chosen: tapping a list
 * row, searching, skipping, a GPS fix or a presenter call. It also covers a denied permission and
 * a failed load. Most tests open the screen with open(), which waits for cityList to be filled.
 * The test then checks the saved city through SharedPrefManager and the dashboard start through
 * assertDashboardOpened. GPS cases seed the application's LocationManager shadow with openWithGps
 * and at() before opening. They read the resulting message with tip().
 */
package com.syrotra.city_screen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.location.LocationPresenter;
import com.syrotra.location.SyrotraLocationManager;
import com.syrotra.util.Injections.LocationServiceInjection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends AppTest {

    /**
     * Robolectric's application, through which both SharedPrefManager and the LocationManager
     * shadow are reached, so what one activity in a test leaves there the next one sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Controller of the activity built by the last open() call; gpsPermissionRefused uses it to
     * pause, stop and destroy the first screen before opening a second.
     */
    private ActivityController<SelectCityActivity> screen;

    /**
     * setup() creates, starts and resumes the screen, and the wait for cityList means callers get
     * a loaded list; failingListOffersRetry builds its screen directly because its first load
     * fails and cityList stays null.
     */
    private SelectCityActivity open() {
        screen = Robolectric.buildActivity(SelectCityActivity.class).setup();
        SelectCityActivity activity = screen.get();
        waitFor(() -> activity.cityList != null);
        return activity;
    }

    /**
     * Joins cityList names for as many positions as the adapter reports and trims the trailing
     * space, so two items give "Pune Mumbai" and an empty adapter gives the empty string.
     */
    private static String names(SelectCityActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rc_city);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(activity.cityList.get(i).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Consumes the next started intent, so a second call in one test reads a later start; the
     * target must be DashboardActivity and the city screen must be finishing.
     */
    private static void assertDashboardOpened(SelectCityActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String savedCity() {
        return SharedPrefManager.getInstance(app).getCity().getName();
    }

    @Test
    public void pickCityFromList() {
        SelectCityActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rc_city);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; 480 by 800 leaves room for both cities.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Pune Mumbai", names(activity));

        // Position 1 is Mumbai; choosing it saves the city at once and reveals the next button,
        // before next is pressed.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_next).getVisibility());
        assertEquals("Mumbai", savedCity());

        activity.findViewById(R.id.txt_next).performClick();
        assertDashboardOpened(activity);
    }

    @Test
    public void searchCities() {
        SelectCityActivity activity = open();
        TextView search = activity.findViewById(R.id.edt_search);
        View noCity = activity.findViewById(R.id.no_city_error);

        // Each query is awaited on its own because filtering has not finished when setText
        // returns; "mum" leaves one city, the single letter "m" gives back both in list order, and
        // "xyz" matches nothing.
        search.setText("mum");
        waitFor(() -> names(activity).equals("Mumbai"));
        search.setText("m");
        waitFor(() -> names(activity).equals("Pune Mumbai"));
        search.setText("xyz");
        waitFor(() -> noCity.getVisibility() == View.VISIBLE);
        assertEquals("No city found", ((TextView) noCity).getText().toString());
        // With no match the adapter reports zero items, so names() returns the empty string.
        assertEquals("", names(activity));
    }

    @Test
    public void skipSavesPlaceholder() {
        SelectCityActivity activity = open();
        // Skipping saves the placeholder name "Pick City" instead of a real city and still moves
        // on to the dashboard.
        activity.findViewById(R.id.txt_skip).performClick();
        assertEquals("Pick City", savedCity());
        assertDashboardOpened(activity);
    }

    /**
     * Enables the GPS provider on the application's LocationManager shadow before the screen
     * exists, so the screen finds it on during its first start.
     */
    private SelectCityActivity openWithGps(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A latitude of exactly 0 seeds no cached fix, leaving the provider enabled but empty so
        // the screen has to wait for an update.
        if (latitude != 0) {
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(latitude, longitude));
        }
        return open();
    }

    /**
     * A fix stamped with the GPS provider name; only latitude and longitude are set.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Waits for the close button of the tip bar, then reads the message shown beside it.
     */
    private static String tip(SelectCityActivity activity) {
        waitFor(() -> activity.findViewById(R.id.vw_close_tip).getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.txt_notification)).getText().toString();
    }

    @Test
    public void gpsCityInListIsSaved() {
        // Fine permission is granted before opening, so the screen reads the seeded fix at 18.52,
        // 73.85, which the test expects to resolve to Pune, and moves on without user input.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        SelectCityActivity activity = openWithGps(18.52, 73.85);
        // peek leaves the intent queued for assertDashboardOpened to consume.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Pune", savedCity());
        assertDashboardOpened(activity);
    }

    @Test
    public void gpsCityNotFound() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // These coordinates match no listed city: the tip appears and the placeholder city is
        // saved instead.
        assertEquals("Your city is not in our list.", tip(openWithGps(21.14, 79.08)));
        assertEquals("Pick City", savedCity());
    }

    @Test
    public void gpsWithoutCachedLocationWaitsForAnUpdate() {
        // Coarse permission alone is enough; with nothing cached, the location simulated after
        // opening is what lets the screen find Pune and finish.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        SelectCityActivity activity = openWithGps(0, 0);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(at(18.52, 73.85));
        waitFor(activity::isFinishing);
        assertEquals("Pune", savedCity());
    }

    @Test
    public void locationPresenterStillWorksAfterUnsubscribe() {
        SelectCityActivity activity = open();
        // A second presenter tied to the same activity; unsubscribing before getCity must not stop
        // the lookup from saving the city and finishing the screen.
        LocationPresenter presenter = new LocationPresenter(activity, LocationServiceInjection.provideLocationService(activity),
                SyrotraLocationManager.getInstance(activity));
        presenter.unsubscribe();
        presenter.getCity(at(18.52, 73.85));
        waitFor(activity::isFinishing);
        assertEquals("Pune", savedCity());
    }

    @Test
    public void gpsPermissionRefused() {
        // No permission is granted, so the screen starts a prompt for a result instead of
        // locating; the test refuses both permissions and answers that prompt with RESULT_OK.
        SelectCityActivity activity = openWithGps(18.52, 73.85);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Gps Permission denied.. Please select your city manually", tip(activity));

        // Reopened with the permission granted, the screen finds its city.
        screen.pause().stop().destroy();
        // The seeded fix lives on the application's LocationManager, so it outlives the destroyed
        // screen and the reopened one resolves it to Pune.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        SelectCityActivity reopened = open();
        waitFor(reopened::isFinishing);
        assertEquals("Pune", savedCity());
    }

    @Test
    public void failingListOffersRetry() {
        // failNext makes the next request matching "cities/" fail, so the first load ends in the
        // busy snackbar with a retry action.
        stubs.StandIns.backend().failNext("cities/");
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Server is busy. Please try again", message.getText().toString());
        // A screen recreated while the GPS prompt was open gets its answer before any GPS request.
        activity.onActivityResult(SelectCityActivity.PROMPT_USER_TO_ENABLE_GPS, Activity.RESULT_OK, null);
        // Idling the main looper for 500 ms lets work posted by that result run before the retry
        // is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> activity.cityList != null);
        // The retry loads the list again, this time with both cities.
        assertEquals("Pune Mumbai", names(activity));
    }
}
