/*
 * Tests the event detail screen opened from a list row or from a notification, along with shared
 * helpers that other tests call statically. setUp saves Pune and the sharing credentials.
 * openDetail taps a list row and returns the detail screen once its detail view is visible.
 * notification() posts an EventNotification and returns the intent a tap would send; onNewIntent
 * and onBackPressed use it to cover replacing an open event and returning to the dashboard. Likes
 * are traced from the detail's count to the list's event and the UPDATE_VOTES broadcast read by
 * likeSent().
 */
package com.syrotra.event_detail;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.Event;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.source.local.LikeCount;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.event_listing.EventAdapter;
import com.syrotra.event_listing.EventListActivity;
import com.syrotra.event_listing.EventListActivityTest;
import com.syrotra.util.notification.EventNotification;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.syrotra.event_listing.EventListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailActivityTest extends AppTest {

    @Before
    public void setUp() {
        credentials();
    }

    /** Pune, and the sharing keys the splash screen saves from remote config. */
    public static void credentials() {
        // Besides Pune, it saves a Facebook id so the Facebook share can start, and grants
        // INTERNET.
        EventListActivityTest.inPune();
        SocialCredentials credentials = new SocialCredentials();
        credentials.facebook_id = "0000000000";
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveSocialCredentials(credentials);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** Taps the list's row at position and opens the detail it starts, once loaded. */
    public static EventDetailActivity openDetail(EventListActivity list, int position) {
        // The tap goes through the list's debounced click helper; shown() then waits until the
        // detail view is visible.
        click(EventListActivityTest.row(list, position));
        return shown(EventListActivityTest.start(list));
    }

    /**
     * The cast fails if the activity passed in is not an EventDetailActivity.
     */
    static EventDetailActivity shown(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.vw_detail).getVisibility() == View.VISIBLE);
        return (EventDetailActivity) activity;
    }

    /**
     * Read afresh on each call, so updates the detail screen sends to the list show up.
     */
    static Event event(EventListActivity list) {
        return ((EventAdapter) ((RecyclerView) list.findViewById(R.id.lst_event)).getAdapter()).getEvent(0);
    }

    /** The intent of the notification posted last, as tapping it would send it. */
    public static Intent posted() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // An empty notification list makes get throw; otherwise the last one posted is used.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /** The intent of a notification of the event of the slug, posted once the earlier ones are gone. */
    static Intent notification(String slug) {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll clears earlier notifications first, so posted() returns this one; the id is
        // the string "7".
        EventNotification notification = new EventNotification();
        notification.setEventSlug(slug);
        notification.setNotificationId("7");
        notification.doAction(RuntimeEnvironment.getApplication());
        return posted();
    }

    /** The like count that the first "UPDATE_VOTES" broadcast carried, or null. */
    static LikeCount likeSent() {
        // Searches every broadcast the application sent, so after several likes it keeps returning
        // the earliest.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "UPDATE_VOTES".equals(i.getAction()))
                .map(i -> (LikeCount) i.getSerializableExtra("event")).findFirst().orElse(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheEventAndItsLikeReachesTheList() {
        // Logged in, so the like below is sent without a login prompt.
        EventListActivityTest.logIn();
        EventListActivity list = EventListActivityTest.openCategory("Music");
        EventDetailActivity detail = openDetail(list, 0);
        assertEquals("Rock Night", text(detail, R.id.txt_event_title));
        assertEquals("Music", text(detail, R.id.txt_category));
        assertEquals(event(list).getDate(), text(detail, R.id.txt_event_dates));
        assertEquals("399", text(detail, R.id.txt_event_price));
        assertEquals("Blue Frog, Koregaon Park, Pune 411001", text(detail, R.id.txt_detail_venue));
        assertEquals("Blue Frog, Pune", text(detail, R.id.txt_location_title));
        assertEquals("BOOK", text(detail, R.id.btn_book_event));

        // Child 1 of vw_data is the line-up section; its synopsis HTML holds one inline image
        // rendered as an ImageSpan.
        View lineUp = ((LinearLayout) detail.findViewById(R.id.vw_data)).getChildAt(1);
        TextView text = lineUp.findViewById(R.id.txt_event_synopsis);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        // The collapse button hides the synopsis and a second tap shows it again.
        click(lineUp.findViewById(R.id.img_collapse));
        assertEquals(View.GONE, text.getVisibility());
        click(lineUp.findViewById(R.id.img_collapse));
        assertEquals(View.VISIBLE, text.getVisibility());
        // An image given by its address, not inline, is left out.
        Spanned linked = Html.fromHtml("<img src=\"https://events.example/media/map.png\"><img src=\"map.png\">", detail, null);
        assertEquals(2, linked.getSpans(0, linked.length(), ImageSpan.class).length);

        click(detail.findViewById(R.id.vw_like));
        // The detail's count moves to 13 at once; the list's event reaches 13 and becomes liked
        // only once the update arrives.
        assertEquals("13", text(detail, R.id.txt_like_count));
        waitFor(() -> event(list).getLikes_count() == 13);
        assertTrue(event(list).isIs_liked());
    }

    @Test
    public void venuesAndBookingStates() {
        EventListActivity comedy = EventListActivityTest.openCategory("Comedy");
        EventDetailActivity tour = openDetail(comedy, 0);
        assertEquals("Venues", text(tour, R.id.txt_title_venue));
        // An event with several venues shows the plural title and its city names joined by "| ".
        assertEquals("Pune| Mumbai", text(tour, R.id.txt_location_title));
        // Child 2 of vw_multiple_venue is the Mumbai venue's row.
        View mumbai = ((LinearLayout) tour.findViewById(R.id.vw_multiple_venue)).getChildAt(2);
        assertEquals("Rangsharda Auditorium, Bandra West, Mumbai, Maharashtra, Pincode -400050",
                ((TextView) mumbai.findViewById(R.id.txt_address)).getText().toString());

        EventDetailActivity soldOut = openDetail(comedy, 1);
        // Comedy row 1 is sold out, so the book button reads SOLD OUT and is disabled; Music row
        // 2's label breaks over two lines.
        assertEquals("SOLD OUT", text(soldOut, R.id.btn_book_event));
        assertFalse(soldOut.findViewById(R.id.btn_book_event).isEnabled());
        EventDetailActivity closed = openDetail(EventListActivityTest.openCategory("Music"), 2);
        assertEquals("BOOKING\nCLOSED", text(closed, R.id.btn_book_event));
    }

    @Test
    public void backFromAnEventNotificationOpensTheDashboard() {
        EventDetailActivity detail = shown(Robolectric.buildActivity(EventDetailActivity.class, notification("rock-night")).setup().get());
        // Opened from a notification, back starts the dashboard.
        detail.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationOfAnotherEventReplacesTheOpenOne() {
        EventListActivityTest.logIn();
        EventDetailActivity detail = openDetail(EventListActivityTest.openCategory("Comedy"), 0);
        // onNewIntent is called directly with a notification for a different event, and the screen
        // reloads it.
        detail.onNewIntent(notification("rock-night"));
        waitFor(() -> text(detail, R.id.txt_event_title).equals("Rock Night"));
        // The single-venue event has two sections in vw_data and shows its one venue address.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.vw_data)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_detail_venue).getVisibility());

        click(detail.findViewById(R.id.vw_like));
        waitFor(() -> likeSent() != null);
        // The like broadcast carries id 1, the id of the event now shown.
        assertEquals(1, likeSent().id);

        detail.onNewIntent(notification("laugh-riot-tour"));
        waitFor(() -> text(detail, R.id.txt_event_title).equals("Laugh Riot Tour"));
        // Laugh Riot Tour brings back the multi-venue list with three children.
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.vw_multiple_venue)).getChildCount());
        detail.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareToFacebookAndTwitter() {
        EventDetailActivity detail = openDetail(EventListActivityTest.openCategory("Music"), 0);
        String url = stubs.StandIns.backend().event("rock-night").get("description_url").getAsString();
        click(detail.findViewById(R.id.btn_fb_share));
        Intent facebook = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The share starts the Facebook SDK activity, and its extras include the event's
        // description_url.
        assertTrue(facebook.getExtras().toString().contains(url));

        click(detail.findViewById(R.id.btn_twitter_share));
        Intent authorize = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Twitter sharing first starts authorization for a result; answering it signed in leads
        // straight to the composer, whose text names the event, tags the city and ends with the
        // url.
        shadowOf(detail).receiveResult(authorize, Activity.RESULT_OK, TwitterAuthClient.resultIntent("demo", "token", "secret"));
        Intent composer = shadowOf(detail).getNextStartedActivity();
        assertEquals("Browse and book tickets for Rock Night in #Pune. For more, visit #SyroTra\n" + url,
                composer.getStringExtra(ComposerActivity.EXTRA_TWEET_TEXT));
    }
}
