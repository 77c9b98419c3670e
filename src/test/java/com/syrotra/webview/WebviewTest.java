/*
 * Robolectric tests of the Webview screen. The first test reaches it by booking from an event
 * detail screen, then feeds the page's first link to the WebView's download listener and expects a
 * PDF viewer to be started for a cached ticket file. The second test posts a WebViewNotification,
 * opens Webview from the posted intent, and waits for the open to be reported to the test backend.
 * Both tests rely on the detail test's credential helper, which runs before each test.
 */
package com.syrotra.webview;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.event_detail.EventDetailActivityTest;
import com.syrotra.event_listing.EventListActivityTest;
import com.syrotra.util.notification.WebViewNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.syrotra.event_listing.EventListActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebviewTest extends AppTest {

    @Before
    public void setUp() {
        EventDetailActivityTest.credentials();
    }

    @Test
    public void bookOpensTheEventsPageAndItsPdfLinkOpensTheTicket() throws Exception {
        // The first event of the Music category opens its detail screen, and the book button
        // starts Webview, which start builds from the detail screen's next started activity.
        EventDetailActivity detail = EventDetailActivityTest.openDetail(EventListActivityTest.openCategory("Music"), 0);
        click(detail.findViewById(R.id.btn_book_event));
        Webview webview = (Webview) EventListActivityTest.start(detail);
        // The event's page URL comes from the backend's own event record, so the loaded URL can be
        // compared with it exactly.
        String page = stubs.StandIns.backend().event("rock-night").get("url").getAsString();
        assertEquals("Rock Night", ((Toolbar) webview.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = webview.findViewById(R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Tapping the page's ticket link: a WebView hands a file it does not show to its download listener.
        try (InputStream in = new URL(page).openStream()) {
            // The \A delimiter makes Scanner return the whole page as one token, and the first
            // href in it is taken as the ticket link.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(link.find());
            // The link is passed with an empty user agent and content disposition, a PDF mime type
            // and a length of 0.
            shadowOf(web).getDownloadListener().onDownloadStart(link.group(1), "", "", "application/pdf", 0);
        }
        // The ticket is downloaded off the main thread, so the test peeks without consuming the
        // intent until the viewer has been started.
        waitFor(() -> shadowOf(webview).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(webview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File file = new File(webview.getCacheDir(), "ticket.pdf");
        // ISO-8859-1 maps each byte to one character, so the check compares the file's first bytes
        // with the PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void fromANotificationItLoadsTheUrlAndReportsTheOpen() {
        String url = stubs.StandIns.backend().event("sufi-nights").get("url").getAsString();
        WebViewNotification notification = new WebViewNotification();
        notification.setWebUrl(url);
        notification.setTitle("Sufi Nights");
        notification.setNotificationId("9");
        // doAction posts the notification, and EventDetailActivityTest.posted() returns its tap
        // intent, which opens Webview.
        notification.doAction(RuntimeEnvironment.getApplication());
        Webview webview = Robolectric.buildActivity(Webview.class, EventDetailActivityTest.posted()).setup().get();
        assertEquals("Sufi Nights", ((Toolbar) webview.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(url, shadowOf((WebView) webview.findViewById(R.id.webview)).getLastLoadedUrl());
        waitFor(() -> !stubs.StandIns.backend().opened.isEmpty());
        // The notification id set as the string "9" is reported as the number 9.
        assertEquals(9, stubs.StandIns.backend().opened.get(0).get("notification_id").getAsInt());
    }
}
