/*
 * Drives EventListActivity under Robolectric from the dashboard, as a user would, against the
 * StandIns backend. Each test checks the event names the list shows and the query string of its
 * last events request. The shared static helpers tap rows by their text, run the main looper after
 * clicks, start whatever activity the last tap asked for and wait until the list has finished
 * loading, so each step sees settled state. Every test begins with Pune saved as the city, which
 * is why every expected request carries city=Pune. The helpers are public or package-visible so
 * other tests can reuse the same navigation.
 */
package com.syrotra.event_listing;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.City;
import com.syrotra.data.source.local.LikeCount;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.data.source.local.SharedPrefManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventListActivityTest extends AppTest {

    @Before
    public void city() {
        inPune();
    }

    /**
     * Stores the city in SharedPrefManager, which is where the list gets the city it puts in every
     * request; the third City argument is left empty.
     */
    public static void inPune() {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveCity(new City("Pune", "pune", ""));
    }

    /**
     * Stores the token the backend issues for the demo account together with the logged-in flag;
     * the like and favourites paths need both.
     */
    public static void logIn() {
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveToken(stubs.StandIns.backend().login("demo"));
        prefs.setIsLoggedIn(true);
    }

    /** Opens the dashboard, taps the named shortcut (or drawer item) and opens the list it starts. */
    static EventListActivity openFromDashboard(int listId, String name) {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        tapRow(dashboard.findViewById(listId), name);
        // start consumes the intent the tap queued on the dashboard, so each call opens a fresh
        // list rather than reusing an earlier one.
        return loaded(start(dashboard));
    }

    public static EventListActivity openCategory(String name) {
        return openFromDashboard(R.id.lst_shortcuts, name);
    }

    static void tapRow(RecyclerView list, String text) {
        // Rows are bound only after the adapter is filled, so the search waits for at least one
        // child. findViewsWithText matches any view whose text contains the name, ignoring case,
        // and the first match is clicked. If nothing matches, get(0) throws and the test fails.
        waitFor(() -> list.getChildCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        click(list.findContainingItemView(found.get(0)));
    }

    /** Clicks as a user would; the click's posted work (dialog buttons, ButterKnife's debounce) runs. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(EventListActivity list, int position) {
        RecyclerView events = list.findViewById(R.id.lst_event);
        // scrollToPosition only asks for the scroll. Idling the main looper lets the layout pass
        // run; without it findViewHolderForAdapterPosition returns null for a row that is not yet
        // bound.
        events.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return events.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Activity start(Activity from) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // the started activities in order. The target class is read from the intent, and the
        // activity is created and resumed with that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
    }

    static EventListActivity loaded(Activity activity) {
        // The cast fails if the started activity is not an event list. isLoading is read from the
        // activity itself, so this waits until its request has returned and the adapter holds the
        // new page.
        EventListActivity list = (EventListActivity) activity;
        waitFor(() -> !list.isLoading);
        return list;
    }

    static void tapFilter(EventListActivity list, int listId, String name) {
        tapRow(list.findViewById(listId), name);
        loaded(list);
    }

    static String names(EventListActivity list) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by a semicolon: two events give "Rock Night;Jazz by the Lake;", so
        // an extra or missing row changes the string.
        for (int i = 0; i < list.eventAdapter.getItemCount(); i++)
            names.append(list.eventAdapter.getEvent(i).getName()).append(';');
        return names.toString();
    }

    static String lastRequest() {
        List<String> requests = stubs.StandIns.backend().requests;
        // Scans from the newest request backwards and returns the first events query. The loop has
        // no lower bound, so when no request matches, get(-1) throws and the test fails.
        for (int i = requests.size() - 1; ; i--)
            if (requests.get(i).startsWith("GET /api/v1/events/?")) return requests.get(i);
    }

    @Test
    public void categoryShortcutListsItsEventsInTheSavedCity() {
        EventListActivity list = openCategory("Music");
        assertEquals("GET /api/v1/events/?city=Pune&category=Music", lastRequest());
        assertEquals("Rock Night;Jazz by the Lake;Indie Unplugged;", names(list));

        // Theatre has no events, so the list shows the no_event_error text instead of rows.
        list = openCategory("Theatre");
        TextView error = list.findViewById(R.id.txt_no_event_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(list.getString(R.string.no_event_error), error.getText().toString());
    }

    @Test
    public void dateAndCategoryFiltersReloadFromTheFirstPage() {
        EventListActivity list = openCategory("Music");
        // The filter rows can be reached only after this expand tap.
        click(list.findViewById(R.id.img_expand));
        tapFilter(list, R.id.rc_date, "Tomorrow");
        assertEquals("Jazz by the Lake;", names(list));
        // Changing the category keeps the chosen day, and the request has no offset, so the reload
        // starts from the first page.
        tapFilter(list, R.id.rc_categoty, "Comedy");
        assertEquals("GET /api/v1/events/?city=Pune&category=Comedy&day=tomorrow", lastRequest());

        // Tapping Pick a Date shows the DatePickerDialog, which is found by the tag it was added
        // under. The day is set directly on the picker and then confirmed with its OK button.
        tapRow(list.findViewById(R.id.rc_date), "Pick a Date");
        DatePickerDialog picker = (DatePickerDialog) list.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getView().findViewById(R.id.mdtp_ok));
        loaded(list);
        // The day is formatted as day-month-year, with Calendar's zero-based month plus one, so a
        // MONTH of 2 is written as 3.
        assertEquals("GET /api/v1/events/?city=Pune&category=Comedy&day=" + day.get(Calendar.DAY_OF_MONTH) + "-"
                + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR), lastRequest());
        assertEquals("Laugh Riot Tour;Standup Saturday;", names(list));

        // A second tap on Pick a Date clears the date filter, so the next request carries no day
        // parameter.
        tapFilter(list, R.id.rc_date, "Pick a Date");
        assertEquals("GET /api/v1/events/?city=Pune&category=Comedy", lastRequest());
    }

    @Test
    public void searchFromTheToolbarAndClosingIt() {
        EventListActivity list = openCategory("Music");
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search field exists only once the action view is expanded. setQuery with true
        // submits the query, and the list sends it as a new request.
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("night", true);
        loaded(list);
        assertEquals("Rock Night;Sufi Nights;", names(list));

        // Closing the search field restores the unfiltered category list.
        click(search.findViewById(R.id.search_close_btn));
        loaded(list);
        assertEquals("Rock Night;Jazz by the Lake;Indie Unplugged;", names(list));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        EventListActivity list = openCategory("Music");
        // Binding the first row makes the RecyclerView lay out, so the following scrollBy has rows
        // to move and can reach the end of the list.
        row(list, 0);
        ((RecyclerView) list.findViewById(R.id.lst_event)).scrollBy(0, 10000);
        loaded(list);
        // The first page held three events, so the next request starts at offset 3, and its events
        // are appended after them, with Sufi Nights in fourth place.
        assertTrue(lastRequest().endsWith("offset=3"));
        assertEquals("Rock Night;Jazz by the Lake;Indie Unplugged;Sufi Nights;", names(list));
    }

    @Test
    public void favouritesListTheLikedEvents() {
        // Favourites are listed only when a session is stored, so logIn runs before the dashboard
        // opens.
        logIn();
        EventListActivity list = openFromDashboard(R.id.lst_nav, "Favourites");
        assertEquals("Jazz by the Lake;", names(list));
        // A search submitted on the favourites reloads the favourites.
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("night", true);
        loaded(list);
        assertEquals("Jazz by the Lake;", names(list));

        // Tapping the like on the only favourite unlikes it. The unlike request finishes after the
        // click, so the test waits until the backend's liked set for demo is empty before it opens
        // the favourites again.
        click(row(list, 0).findViewById(R.id.vw_like));
        waitFor(() -> stubs.StandIns.backend().liked("demo").isEmpty());
        TextView error = openFromDashboard(R.id.lst_nav, "Favourites").findViewById(R.id.txt_no_event_error);
        assertEquals(list.getString(R.string.no_favourite_event_error), error.getText().toString());
    }

    @Test
    public void likeOnARowAsksLoggedOutUsersToLogIn() {
        EventListActivity list = openCategory("Music");
        // A logged-out user gets an AlertDialog, and its positive button starts LoginScreen.
        click(row(list, 0).findViewById(R.id.vw_like));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Once logged in, the same tap likes the event at once: the count shown rises by one and
        // the heart turns red.
        logIn();
        list = openCategory("Music");
        View row = row(list, 0);
        int likes = list.eventAdapter.getEvent(0).getLikes_count();
        click(row.findViewById(R.id.vw_like));
        assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.txt_like_count)).getText().toString());
        assertEquals(R.drawable.heart_red, shadowOf(((ImageView) row.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId());

        // The broadcast follows the server's answer, so the test waits for it. Its LikeCount
        // carries the backend's likes_count, and that number also replaces the count in the
        // adapter.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        LikeCount count = (LikeCount) broadcast.getSerializableExtra("event");
        assertEquals("UPDATE_VOTES_FROM_LIST_ACTIVITY", broadcast.getAction());
        assertEquals(stubs.StandIns.backend().event("rock-night").get("likes_count").getAsInt(), count.vote);
        assertEquals(count.vote, list.eventAdapter.getEvent(0).getLikes_count());
        assertTrue(count.is_liked);

        // A like from another screen redraws the row in place.
        EventListActivity shown = list;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("UPDATE_VOTES").putExtra("event", new LikeCount(count.id, 40, false)));
        // The adapter's event is updated asynchronously, so the test waits for the count of 40. It
        // then checks the redrawn row and that the order of the events is unchanged.
        waitFor(() -> shown.eventAdapter.getEvent(0).getLikes_count() == 40);
        assertEquals("40", ((TextView) row(shown, 0).findViewById(R.id.txt_like_count)).getText().toString());
        assertEquals("Rock Night;Jazz by the Lake;Indie Unplugged;", names(shown));
    }
}
