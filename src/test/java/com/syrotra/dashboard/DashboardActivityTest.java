/*
 * Exercises the dashboard against a recorded backend: category shortcuts, featured events, likes,
 * the navigation drawer, notification reports and device updates. open() saves a city and lets
 * SplashScreen start the dashboard. start() builds that intent and waits for categories, the point
 * every test treats as ready. row() lays the whole window out so RecyclerView rows exist, and
 * click() idles the main looper so debounced listeners accept the next tap. Login is faked by
 * logIn() writing a backend token and user into SharedPrefManager. Checks read backend.requests,
 * votes, opened and devices.
 */
package com.syrotra.dashboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.city_screen.SelectCityActivity;
import com.syrotra.contact_us_screen.ContactUsScreen;
import com.syrotra.data.City;
import com.syrotra.data.Event;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.FilterItem;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.data.source.local.LikeCount;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.event_listing.EventListActivity;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.profile_screen.ProfileScreen;
import com.syrotra.search_screen.SearchScreen;
import com.syrotra.splash_screen.SplashScreen;
import com.syrotra.ticket_screen.MyTicketActivity;
import com.syrotra.util.notification.BasicNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Backend;
import stubs.StandIns;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardActivityTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests read its requests, votes, opened and devices lists and call failNext to make a
     * matching request fail.
     */
    private Backend backend;
    private SharedPrefManager prefs;

    @Before
    public void setUp() {
        backend = StandIns.backend();
        prefs = SharedPrefManager.getInstance(app);
    }

    @Test
    public void shortcutsOpenTheirCategoryInTheList() {
        DashboardActivity d = open("Pune", "pune");
        // Three categories load, and the dashboard also stores them in SharedPrefManager.
        waitFor(() -> d.categories.size() == 3);
        assertEquals(3, prefs.getCategories().size());
        View comedy = row(d, R.id.lst_shortcuts, 1);
        assertEquals("Comedy", ((TextView) comedy.findViewById(R.id.txt_dashboard_iten)).getText().toString());
        // Row 1 of the shortcuts is Comedy; its intent carries the chosen FilterItem and the whole
        // category list.
        click(comedy);
        Intent list = next(d, EventListActivity.class);
        assertEquals("comedy", ((FilterItem) list.getSerializableExtra("selectedCategory")).getSlug());
        assertEquals(3, ((ArrayList<?>) list.getSerializableExtra("categoryList")).size());
    }

    @Test
    public void featuredEventsOfTheCityOpenDetailAndGoToSearch() {
        // Recorded requests accumulate, so only those made after this point are searched for the
        // city query.
        int before = backend.requests.size();
        DashboardActivity d = open("Pune", "pune");
        waitFor(() -> d.featuredEvents.size() > 0);
        assertTrue(backend.requests.subList(before, backend.requests.size()).contains("GET /api/v1/events/featured_items/?city=Pune"));
        // rock-night and laugh-riot-tour, and the banner-only item
        assertEquals(3, d.featuredEvents.size());
        // position() finds the rock-night row by slug, passing over the banner-only item whose
        // getEvent() is null.
        click(row(d, R.id.lst_featured_events, position(d, "rock-night")));
        assertEquals("rock-night", ((Event) next(d, EventDetailActivity.class).getSerializableExtra("event")).getSlug());

        shadowOf(d).clickMenuItem(R.id.action_search);
        List<String> trending = new ArrayList<>();
        // The search screen gets only items that have an event: two slugs, without the banner-only
        // one.
        for (Event e : (ArrayList<Event>) next(d, SearchScreen.class).getSerializableExtra("trending_events"))
            trending.add(e.getSlug());
        assertEquals(2, trending.size());
        assertTrue(trending.containsAll(Arrays.asList("rock-night", "laugh-riot-tour")));

        // The card of an event, reused for the banner-only item, hides the event's city and count.
        int banner = 0;
        while (d.featuredEvents.get(banner).getEvent() != null) banner++;
        View card = row(d, R.id.lst_featured_events, position(d, "rock-night"));
        // Rebinding the laid-out rock-night holder to the banner position checks that binding
        // hides the city views an earlier event binding showed.
        d.featuredEventsAdapter.bindViewHolder((FeaturedEventsAdapter.TrendingEventViewHolder)
                ((RecyclerView) d.findViewById(R.id.lst_featured_events)).getChildViewHolder(card), banner);
        assertEquals(View.GONE, card.findViewById(R.id.txt_city).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txt_city_count).getVisibility());
    }

    @Test
    public void likeAsksForLoginThenVotesAndFollowsOtherScreens() {
        DashboardActivity d = open("Pune", "pune");
        waitFor(() -> d.featuredEvents.size() == 3);
        int rock = position(d, "rock-night");
        int id = d.featuredEvents.get(rock).getEvent().getId();

        // Liking while logged out shows a dialog whose positive button starts LoginScreen for a
        // result.
        click(row(d, R.id.lst_featured_events, rock).findViewById(R.id.vw_like));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(LoginScreen.class.getName(), login.intent.getComponent().getClassName());

        logIn();
        // Kept so the wait below can tell by reference when the featured list has been reloaded
        // after login.
        Event loggedOut = d.featuredEvents.get(rock).getEvent();
        shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> d.featuredEvents.size() == 3 && d.featuredEvents.get(rock).getEvent() != loggedOut);
        int likes = d.featuredEvents.get(rock).getEvent().getLikes_count();
        click(row(d, R.id.lst_featured_events, rock).findViewById(R.id.vw_like));
        waitFor(() -> backend.votes.size() == 1);
        // The vote's reply sets the stored count; the broadcasts below come after it.
        waitFor(() -> d.featuredEvents.get(rock).getEvent().getLikes_count() == likes + 1 && likeCount(d, rock).equals("" + (likes + 1)));
        // The vote sent is true, and the backend's copy of rock-night holds the raised count.
        assertTrue(backend.votes.get(0).get("vote").getAsBoolean());
        assertEquals(likes + 1, backend.event("rock-night").get("likes_count").getAsInt());
        assertTrue(d.featuredEvents.get(rock).getEvent().isIs_liked());

        // The detail screen's and the list's broadcasts reach the card of the same event.
        app.sendBroadcast(new Intent("UPDATE_VOTES").putExtra("event", new LikeCount(id, 40, false)));
        waitFor(() -> likeCount(d, rock).equals("40"));
        assertFalse(d.featuredEvents.get(rock).getEvent().isIs_liked());
        // The second action updates the card too: first 40 and not liked, then 41.
        app.sendBroadcast(new Intent("UPDATE_VOTES_FROM_LIST_ACTIVITY").putExtra("event", new LikeCount(id, 41, true)));
        waitFor(() -> likeCount(d, rock).equals("41"));
    }

    @Test
    public void drawerFollowsTheLoginAndOpensEachScreen() {
        DashboardActivity d = open("Pune", "pune");
        List<String> loggedOut = Arrays.asList("Home", "My Tickets", "Change City", "Contact Us", "Login");
        assertEquals(loggedOut, titles(d));
        // Logged out, row 0 (Home) is the selected one, drawn with a dashboard_light_grey
        // ColorDrawable.
        assertEquals(ContextCompat.getColor(d, R.color.dashboard_light_grey),
                ((ColorDrawable) row(d, R.id.lst_nav, 0).getBackground()).getColor());
        // When the selection moves and the list is refreshed, only the selected row stays grey.
        NavDrawerAdapter drawer = (NavDrawerAdapter) ((RecyclerView) d.findViewById(R.id.lst_nav)).getAdapter();
        drawer.items.get(0).setSelected(false);
        drawer.items.get(1).setSelected(true);
        drawer.notifyDataSetChanged();
        // The deselected row gets no background at all rather than a transparent colour.
        assertNull(row(d, R.id.lst_nav, 0).getBackground());
        assertTrue(row(d, R.id.lst_nav, 1).getBackground() instanceof ColorDrawable);

        nav(d, "My Tickets");
        // My Tickets while logged out is started for a result; answering with
        // MyTicketActivity.LOGGED_IN after logIn() rebuilds the drawer with the logged-in entries.
        ShadowActivity.IntentForResult tickets = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(MyTicketActivity.class.getName(), tickets.intent.getComponent().getClassName());
        logIn();
        shadowOf(d).receiveResult(tickets.intent, MyTicketActivity.LOGGED_IN, null);
        assertEquals(Arrays.asList("Home", "My Tickets", "Favourites", "Profile", "Change City", "Contact Us", "Logout"), titles(d));

        nav(d, "Favourites");
        assertTrue(next(d, EventListActivity.class).getBooleanExtra("favourite", false));
        nav(d, "Profile");
        next(d, ProfileScreen.class);
        nav(d, "Contact Us");
        next(d, ContactUsScreen.class);
        // Logout clears the login flag and returns the drawer to the logged-out entries.
        nav(d, "Logout");
        assertFalse(prefs.getIsLoggedIn());
        assertEquals(loggedOut, titles(d));
        // Change City starts SelectCityActivity and finishes the dashboard.
        nav(d, "Change City");
        next(d, SelectCityActivity.class);
        assertTrue(d.isFinishing());
    }

    @Test
    public void openingANotificationIsReported() {
        // A placeholder city with a null slug; the dashboard then asks for featured events without
        // a city parameter.
        prefs.saveCity(new City("Pick City", null, ""));
        BasicNotification notification = new BasicNotification();
        notification.setTitle("Weekend plans");
        notification.setDescription("See what is on");
        notification.setNotificationId("77");
        // doAction posts the notification; the saved intent of its content PendingIntent is what a
        // tap would start.
        notification.doAction(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        int before = backend.requests.size();
        DashboardActivity d = start(tap);
        waitFor(() -> backend.opened.size() == 1);
        // The report turns the string id "77" into the number 77 and sends the current Firebase
        // token as reg_id.
        assertEquals(77, backend.opened.get(0).get("notification_id").getAsInt());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.opened.get(0).get("reg_id").getAsString());
        // "Pick City" asks for the featured events of every city.
        waitFor(() -> d.featuredEvents.size() == 4);
        assertTrue(backend.requests.subList(before, backend.requests.size()).contains("GET /api/v1/events/featured_items/"));
    }

    @Test
    public void storedDeviceIsUpdatedOnceForTheCityAndAgainAfterLogout() {
        // blockingFirst waits for the first device the service returns for "first-token" and
        // stores it, so there is a device to update.
        prefs.setFirebaseDevice(FirebaseMsgService.getInstance(app).saveDevice("first-token").blockingFirst());
        logIn();
        open("Mumbai", "mumbai");
        // The update is done once this flag is set; it sends the city slug and the logged-in user,
        // and the stored reg_id becomes the current Firebase token.
        waitFor(() -> prefs.getIsDeviceUpdatedAfterCitySelection());
        JsonObject device = backend.devices.get(0);
        assertEquals("mumbai", device.get("city").getAsString());
        assertEquals("demo", device.get("user").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getFirebaseDevice().getReg_id());

        // With the flag set, a later opening sends nothing; logging out clears it and updates again.
        DashboardActivity d = open("Mumbai", "mumbai");
        waitFor(() -> d.featuredEvents.size() > 0);
        // Still one PATCH after the second opening shows that a set flag stops a repeat.
        assertEquals(1, patches());
        nav(d, "Logout");
        // Logout clears the flag, which leads to a second PATCH that sets it again.
        waitFor(() -> patches() == 2 && prefs.getIsDeviceUpdatedAfterCitySelection());
    }

    @Test
    public void failedLoadShowsSnackbarWhoseRetryLoadsAgain() {
        backend.failNext("featured_items/");
        DashboardActivity d = open("Pune", "pune");
        waitFor(() -> d.findViewById(R.id.snackbar_text) != null);
        assertEquals("Server is busy. Please try again", ((TextView) d.findViewById(R.id.snackbar_text)).getText().toString());
        assertTrue(d.featuredEvents.isEmpty());
        // Retry loads the featured items again, this time reaching the usual three.
        click(d.findViewById(R.id.snackbar_action));
        waitFor(() -> d.featuredEvents.size() == 3);
    }

    /** A later opening with the city saved: SplashScreen routes to the dashboard. */
    private DashboardActivity open(String city, String slug) {
        prefs.setIsFirstTimeOpening(false);
        prefs.saveCity(new City(city, slug, ""));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The intent SplashScreen started is used to build the dashboard, so any extras the splash
        // screen adds reach it.
        return start(next(splash, DashboardActivity.class));
    }

    private DashboardActivity start(Intent intent) {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // Tests that need featured events wait for them separately, since these may arrive after
        // the categories.
        waitFor(() -> !d.categories.isEmpty());
        return d;
    }

    private void logIn() {
        // Stores a token the backend issues for "demo" plus the login flag and user; no login
        // screen runs.
        prefs.saveToken(backend.login("demo"));
        prefs.setIsLoggedIn(true);
        prefs.setUser(new SyrotraUser(1, "demo", "demo@example.com", null, "Demo", "User", null, null, null));
    }

    /**
     * Consumes the next started intent; if nothing was started the intent is null and getComponent
     * throws.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** ButterKnife's debouncing listeners take clicks again once the main looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out and gives the row at position. */
    private static View row(Activity a, int list, int position) {
        View decor = a.getWindow().getDecorView();
        // Measuring the window exactly at 1080 by 6000 gives every list room to lay out all its
        // rows; a position left unlaid would make findViewHolderForAdapterPosition return null.
        decor.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        decor.layout(0, 0, 1080, 6000);
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Items without an event are passed over; a missing slug fails with an AssertionError naming
     * it.
     */
    private static int position(DashboardActivity d, String slug) {
        for (int i = 0; i < d.featuredEvents.size(); i++) {
            Event e = d.featuredEvents.get(i).getEvent();
            if (e != null && slug.equals(e.getSlug())) return i;
        }
        throw new AssertionError(slug);
    }

    /**
     * Reads the count from the laid-out card, so it reflects what was drawn rather than the model.
     */
    private static String likeCount(DashboardActivity d, int position) {
        return ((TextView) row(d, R.id.lst_featured_events, position).findViewById(R.id.txt_like_count)).getText().toString();
    }

    /**
     * Titles in adapter order, which is also the row order nav() and row() rely on.
     */
    private static List<String> titles(DashboardActivity d) {
        List<String> titles = new ArrayList<>();
        for (NavDrawerItem item : ((NavDrawerAdapter) ((RecyclerView) d.findViewById(R.id.lst_nav)).getAdapter()).items)
            titles.add(item.getTitle());
        return titles;
    }

    private static void nav(DashboardActivity d, String title) {
        // indexOf gives -1 for a title not in the drawer, and row() then fails.
        click(row(d, R.id.lst_nav, titles(d).indexOf(title)));
    }

    /**
     * Counts every PATCH to the devices path recorded so far in this test's backend.
     */
    private int patches() {
        int n = 0;
        for (String r : backend.requests) if (r.startsWith("PATCH /api/v1/fcm/devices/")) n++;
        return n;
    }
}
