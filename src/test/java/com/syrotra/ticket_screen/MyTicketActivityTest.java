/*
 * Robolectric tests of the My tickets screen for a signed-in user. openAndLogIn runs the splash so
 * the remote credentials are stored, then opens MyTicketActivity logged out and follows its login
 * prompt through LoginScreen. It hands LoginScreen's result code back under the same request
 * intent. The first test lists tickets and drives the permission request, the DownloadManager
 * requests and the handling of download completion. The second test shows the empty view for an
 * account that has no tickets.
 */
package com.syrotra.ticket_screen;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.splash_screen.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTicketActivityTest extends AppTest {

    /**
     * Throws ClassCastException if the view for id is not a TextView, and NullPointerException if
     * the parent has no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the app (its splash stores the remote credentials), then My tickets, and logs in from its prompt. */
    private static MyTicketActivity openAndLogIn(boolean signUp, String email, String password) {
        waitFor(Robolectric.buildActivity(SplashScreen.class).setup().get()::isFinishing);
        MyTicketActivity screen = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        // Logged out, the screen shows its login error view. Its login button starts LoginScreen
        // for a result, and the returned request intent is used both to build LoginScreen and to
        // send its result back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vw_login_error).getVisibility());
        screen.findViewById(R.id.btn_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, request.intent).setup().get();
        if (signUp) {
            // Sign-up first switches to the sign-up form, and the password goes into both fields
            // so that the confirmation matches.
            login.findViewById(R.id.txt_sign_up).performClick();
            ((TextView) login.findViewById(R.id.edt_sign_up_email)).setText(email);
            ((TextView) login.findViewById(R.id.edt_sign_up_password)).setText(password);
            ((TextView) login.findViewById(R.id.edt_sign_up_confirm_password)).setText(password);
            login.findViewById(R.id.btn_register).performClick();
        } else {
            ((TextView) login.findViewById(R.id.edt_sign_in_email)).setText(email);
            ((TextView) login.findViewById(R.id.edt_sign_in_password)).setText(password);
            login.findViewById(R.id.btn_login).performClick();
        }
        waitFor(login::isFinishing);
        // The result code is taken from LoginScreen's shadow once it finishes, and no data intent
        // is returned.
        shadowOf(screen).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
        return screen;
    }

    @Test
    public void loginListsTicketsAndDownloadsOne() {
        // The demo account is expected to hold exactly the two tickets checked below.
        MyTicketActivity screen = openAndLogIn(false, "demo", "demo1234");
        RecyclerView list = screen.findViewById(R.id.lst_tickets);
        // Tickets load asynchronously, so the test waits until both the adapter and the second
        // row's holder exist before reading any row.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        // After a successful login, the screen sets LOGGED_IN as its own result code.
        assertEquals(MyTicketActivity.LOGGED_IN, shadowOf(screen).getResultCode());
        assertEquals(View.GONE, screen.findViewById(R.id.vw_login_error).getVisibility());
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row becomes its order id reduced to digits, plus its status text, and the set
            // makes row order irrelevant. The spelling "Upcomming" is what the screen shows.
            rows.add(text(row, R.id.txt_order_id).replaceAll("\\D", "") + " " + text(row, R.id.txt_status));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("1001 Upcomming", "0907 Past")), rows);

        // The storage permission is asked first; denied, nothing is downloaded; once granted, the PDF
        // goes to DownloadManager once.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String order = text(row, R.id.txt_order_id).replaceAll("\\D", "");
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloads lies in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        row.findViewById(R.id.txt_download).performClick();
        // The first permission request is answered with RESULT_OK and no data, so no permission is
        // granted. No download is queued, and a toast is shown instead.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals("Not able to get Permissions.please try again", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.txt_download).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The permission is granted on the application before the result is delivered, so the
        // screen's permission check passes this time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(downloads).getRequestCount() > 0);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request pdf = shadowOf(downloads).getRequest(0);
        // Both the URL and the file name derive from the row's order digits. For order 1001, the
        // URL ends with /tickets/order/syr1001/pdf/ and the file is tickets-syr1001.pdf.
        assertTrue(shadowOf(pdf).getUri().toString().endsWith("/tickets/order/syr" + order + "/pdf/"));
        assertTrue(shadowOf(pdf).getDestination().toString().endsWith("/tickets-syr" + order + ".pdf"));

        // A URL with nothing after the order id still downloads; only the last download's completion
        // opens its file, once, through the FileProvider, and one receiver waits for it.
        screen.onItemClicked(shadowOf(pdf).getUri().toString().replace("/pdf/", ""), 0, null);
        // The second request still gets the same tickets-syr file name, so the name does not
        // depend on a trailing /pdf/ segment.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().toString().endsWith("/tickets-syr" + order + ".pdf"));
        // Earlier started activities are cleared, so the next read sees only the viewer started by
        // the completion broadcast.
        shadowOf(screen).clearNextStartedActivities();
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
        screen.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("content://com.syrotra.fileprovider/downloads/tickets-syr" + order + ".pdf", open.getDataString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Only one viewer is started for the completion.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Two download clicks and a direct call still leave exactly one receiver for download
        // completion.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
    }

    @Test
    public void newAccountWithoutTicketsShowsTheEmptyView() {
        // A freshly registered account has no tickets, so once loading ends the error view shows,
        // the list is hidden and the login prompt is gone.
        MyTicketActivity screen = openAndLogIn(true, "fresh@example.com", "fresh1234");
        waitFor(() -> screen.findViewById(R.id.vw_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lst_tickets).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vw_login_error).getVisibility());
    }
}
