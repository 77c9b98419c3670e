/*
 * Checks SearchScreen after the splash screen has run. It covers trending events passed in by
 * intent, query results that open the event detail, an empty result, a reply that arrives after
 * the query changed, and a failed query. Typing into the search field starts a query. Results
 * reach the main looper after a network reply, so the tests wait on view visibility. The trending
 * panel and the results list take turns: one is GONE while the other is visible.
 */
package com.syrotra.search_screen;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.splash_screen.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchScreenTest extends AppTest {

    /** Opens the app, whose splash screen stores the Algolia keys, then search as the dashboard does. */
    private SearchScreen open() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);
        // One event is passed in the trending_events extra, so the trending list holds exactly one
        // row.
        ArrayList<Event> trending = new ArrayList<>(Collections.singletonList(new Event("Sufi Nights", "sufi-nights")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchScreen.class).putExtra("trending_events", trending);
        return Robolectric.buildActivity(SearchScreen.class, intent).setup().get();
    }

    @Test
    public void typedQueryListsHitsThatOpenTheDetail() {
        SearchScreen screen = open();
        View trending = screen.findViewById(R.id.vw_trending_events);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rc_trending_events)).getAdapter().getItemCount());
        EditText query = screen.findViewById(R.id.edt_search);
        RecyclerView results = screen.findViewById(R.id.rc_search_result);

        query.setText("rock");
        // The hit list becomes visible before its rows are bound, so the wait also needs the first
        // view holder.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, trending.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // Clicking a hit starts EventDetailActivity with the event as a serializable extra.
        // Building the detail screen then makes it request that event by slug.
        assertEquals("rock-night", ((Event) detail.getSerializableExtra("event")).getSlug());
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(EventDetailActivity.class, detail).setup();
        waitFor(() -> stubs.StandIns.backend().requests.stream().anyMatch(r -> r.contains("events/rock-night/")));

        query.setText("zzz");
        // A query with no hits shows txt_error and hides the result list.
        waitFor(() -> screen.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        screen.findViewById(R.id.img_close).performClick();
        // The close button clears the query and brings the trending panel back.
        assertEquals("", query.getText().toString());
        assertEquals(View.VISIBLE, trending.getVisibility());
    }

    @Test
    public void replyToAShortenedQueryIsDropped() throws InterruptedException {
        SearchScreen screen = open();
        EditText query = screen.findViewById(R.id.edt_search);
        // The stand-in answers once its lock is let go, so the reply comes in after the screen has settled;
        // the query is shortened before the screen shows it.
        synchronized (stubs.StandIns.backend()) {
            query.setText("rock");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polls for up to 750 × 20 ms, which is 15 seconds, until the reply is posted to the main
        // looper. The looper is not idled meanwhile, so the reply is queued but not yet handled.
        for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // The query is shortened to ro before idling, so the rock reply is handled after the query
        // has changed. That reply is dropped: trending stays visible and no results are shown.
        query.setText("ro");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vw_trending_events).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rc_search_result).getVisibility());
    }

    @Test
    public void failedQueryShowsTheSnackbar() {
        // The Algolia host setting is overridden only while the screen is built and is restored in
        // finally, so later tests query the usual hosts.
        String hosts = System.getProperty("syrotra.algolia.hosts");
        // Nothing listens on port 1, so the query fails.
        System.setProperty("syrotra.algolia.hosts", "127.0.0.1:1");
        SearchScreen screen;
        try {
            screen = open();
        } finally {
            System.setProperty("syrotra.algolia.hosts", hosts);
        }
        ((EditText) screen.findViewById(R.id.edt_search)).setText("rock");
        waitFor(() -> screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView message = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Something went wrong. Please try again.", message.getText().toString());
    }
}
