/*
 * Exercises LoginScreen under Robolectric against the StandIns backend: password sign-in, sign-up,
 * password recovery, field checks, server and connection errors, Google and Facebook sign-in, and
 * an expired session. Most tests run the splash screen through openApp first, then open the login
 * screen and keep it in the login field for the view helpers. A successful sign-in is judged from
 * SharedPrefManager (the logged-in flag, the stored token and user) and from the result code the
 * screen finishes with. The request log kept by the backend shows whether a check stopped a call
 * or a retry sent one.
 */
package com.syrotra.login_screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.city_screen.SelectCityActivity;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.ProfileService;
import com.syrotra.data.source.TicketsService;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.splash_screen.SplashScreen;
import com.syrotra.ticket_screen.MyTicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;

import stubs.Backend;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginScreenTest extends AppTest {

    /**
     * One backend instance serves the whole test, so a request count taken before a step can be
     * compared after it.
     */
    private final Backend backend = StandIns.backend();
    private LoginScreen login;

    private static SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the app as a user does, so the splash screen stores the remote credentials; returns where it routes. */
    private static Intent openApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finishes once it has routed, so waiting for isFinishing ensures the
        // credentials are stored and the routing intent exists.
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    private void open(Intent intent) {
        // Builds and resumes a LoginScreen with the given intent and keeps it for the view helpers
        // below.
        login = Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
    }

    private void openLogin() {
        openApp();
        // The splash's own routing intent is ignored here; the login screen gets a plain intent
        // instead.
        open(new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class));
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", which never equals an expected
        // message, so the comparison cannot throw.
        return String.valueOf(((TextView) login.findViewById(id)).getError());
    }

    private boolean shown(int id) {
        View view = login.findViewById(id);
        // A view that is not yet in the layout, such as a snackbar that has not appeared, counts
        // as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private String next() {
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    private void assertSignedInAs(String firstName) {
        // The screen finishes after signing in, so waiting for that ensures the session is stored.
        // The stored token is "Token " followed by the value the backend issues for the user's
        // e-mail.
        waitFor(login::isFinishing);
        assertTrue(prefs().getIsLoggedIn());
        assertEquals("Token " + backend.login(prefs().getUser().getEmail()), prefs().getToken());
        assertEquals(firstName, prefs().getUser().getFirst_name());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void signInWhenLoginIsCompulsoryLeavesForCitySelection() {
        // is_login_compulsary is published before the splash runs. The login screen is opened with
        // the splash's intent, and after signing in it goes on to city selection.
        FirebaseRemoteConfig.publish(Collections.singletonMap("is_login_compulsary", true));
        open(openApp());
        type(R.id.edt_sign_in_email, "demo");
        type(R.id.edt_sign_in_password, "demo1234");
        tap(R.id.btn_login);
        assertSignedInAs("Demo");
        assertEquals(SelectCityActivity.class.getName(), next());
    }

    @Test
    public void signUpWithMatchingPasswordsSignsTheNewUserIn() {
        openLogin();
        tap(R.id.txt_sign_up);
        assertTrue(shown(R.id.vw_sign_up));
        type(R.id.edt_sign_up_email, "newcomer@example.com");
        type(R.id.edt_sign_up_password, "secret99");
        type(R.id.edt_sign_up_confirm_password, "secret99");
        tap(R.id.btn_register);
        // A new account has an empty first name. A login screen opened with a plain intent only
        // finishes after sign-up and starts nothing.
        assertSignedInAs("");
        assertEquals("newcomer@example.com", prefs().getUser().getEmail());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void recoverPasswordShowsTheServersAnswer() {
        openLogin();
        tap(R.id.txt_forgot_password);
        type(R.id.edt_recover_password_email, "demo");
        tap(R.id.btn_recover_password);
        waitFor(() -> shown(R.id.txt_error_recover_password));
        // The message shown is the server's reply, and the backend records the address it mailed.
        assertEquals("Password reset e-mail has been sent to demo@example.com.", text(R.id.txt_error_recover_password));
        assertEquals("demo@example.com", backend.resetMails.get(backend.resetMails.size() - 1));
    }

    @Test
    public void fieldChecksStopTheRequestAndNameTheFault() {
        openLogin();
        // The request count is taken first, because every check below must fail before any request
        // is sent.
        int requests = backend.requests.size();
        String required = login.getString(R.string.null_field_error);
        tap(R.id.btn_login);
        assertEquals(required, error(R.id.edt_sign_in_email));
        assertEquals(required, error(R.id.edt_sign_in_password));

        tap(R.id.txt_sign_up);
        type(R.id.edt_sign_up_email, "not-an-email");
        tap(R.id.btn_register);
        // One tap reports every fault at once: a malformed e-mail gets invalid_email and each
        // empty field gets null_field_error.
        assertEquals(login.getString(R.string.invalid_email), error(R.id.edt_sign_up_email));
        assertEquals(required, error(R.id.edt_sign_up_password));
        assertEquals(required, error(R.id.edt_sign_up_confirm_password));
        type(R.id.edt_sign_up_email, "someone@example.com");
        type(R.id.edt_sign_up_password, "secret99");
        type(R.id.edt_sign_up_confirm_password, "secret98");
        tap(R.id.btn_register);
        // Mismatched passwords are reported in the sign-up panel's error text rather than on a
        // field.
        assertEquals("Password does not match", text(R.id.txt_error_signup));

        tap(R.id.txt_forgot_password);
        tap(R.id.btn_recover_password);
        assertEquals(required, error(R.id.edt_recover_password_email));
        // Idling runs any posted work, so a request queued by one of the taps would be logged
        // before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, backend.requests.size());
    }

    @Test
    public void serverErrorsLandUnderTheirPanelOrInASnackbarWithRetry() {
        openLogin();
        type(R.id.edt_sign_in_email, "demo");
        type(R.id.edt_sign_in_password, "wrong");
        tap(R.id.btn_login);
        waitFor(() -> shown(R.id.txt_error));
        // When the server rejects a sign-in, its message appears in the sign-in panel's error
        // text.
        assertEquals("Unable to log in with provided credentials.", text(R.id.txt_error));

        tap(R.id.txt_sign_up);
        type(R.id.edt_sign_up_email, "demo@example.com");
        type(R.id.edt_sign_up_password, "secret99");
        type(R.id.edt_sign_up_confirm_password, "secret99");
        tap(R.id.btn_register);
        waitFor(() -> shown(R.id.txt_error_signup));
        assertEquals("A user is already registered with this e-mail address.", text(R.id.txt_error_signup));

        tap(R.id.txt_forgot_password);
        type(R.id.edt_recover_password_email, "nobody");
        tap(R.id.btn_recover_password);
        // Recovery errors from the server go to a snackbar, and its RETRY action repeats the
        // reset.
        waitFor(() -> shown(R.id.snackbar_action));
        assertEquals("No account found for nobody.", text(R.id.snackbar_text));
        assertEquals("RETRY", text(R.id.snackbar_action));
        String reset = "POST /api/v1/rest-auth/password/reset/";
        // The reset requests are counted before the tap, so a newly logged one proves that RETRY
        // sent it again.
        int resets = Collections.frequency(backend.requests, reset);
        tap(R.id.snackbar_action);
        waitFor(() -> Collections.frequency(backend.requests, reset) > resets);
    }

    @Test
    public void errorsOtherThanTheServersGetASnackbarWithoutRetry() throws Exception {
        String backendUrl = System.getProperty("syrotra.ticketing.url");
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so requests to that port fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("syrotra.ticketing.url", "http://127.0.0.1:" + closedPort + "/api/v1/");
        // The URL is overridden only while the screen opens and is restored in finally, so later
        // tests reach the backend. The failing sign-in shows that the screen took up the address
        // at that point.
        try {
            openLogin();
        } finally {
            System.setProperty("syrotra.ticketing.url", backendUrl);
        }
        type(R.id.edt_sign_in_email, "demo");
        type(R.id.edt_sign_in_password, "demo1234");
        tap(R.id.btn_login);
        waitFor(() -> shown(R.id.snackbar_text));
        // A connection failure shows a snackbar that names the address, with no RETRY action, and
        // the sign-in error text stays hidden.
        assertTrue(text(R.id.snackbar_text).contains("127.0.0.1"));
        assertFalse(shown(R.id.snackbar_action));
        assertFalse(shown(R.id.txt_error));
    }

    @Test
    public void googleSignInSendsTheServerAuthCode() {
        openLogin();
        tap(R.id.btn_google_login);
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The screen asks for the Google account picker with request code 4. receiveResult finds
        // that code through the same intent, so the reply is delivered as the Google sign-in
        // result.
        assertEquals(4, picker.requestCode);
        // The stand-in backend signs in the account whose address a code holds.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                GoogleSignInApi.resultIntent(new GoogleSignInAccount("demo@example.com", "id-token", "demo@example.com")));
        assertSignedInAs("Demo");
        assertTrue(backend.requests.contains("POST /api/v1/rest-auth/google/"));
    }

    @Test
    public void facebookSignInSendsTheAccessToken() {
        openLogin();
        tap(R.id.btn_facebook_login);
        assertEquals(FacebookActivity.class.getName(), next());
        // After checking that the Facebook activity was started, the test builds an access token
        // itself, with the demo address as its value and email granted, and calls onSuccess
        // directly.
        AccessToken token = new AccessToken("demo@example.com", FacebookSdk.getApplicationId(), "fb-user", null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        login.onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
        assertSignedInAs("Demo");
        assertTrue(backend.requests.contains("POST /api/v1/rest-auth/facebook/"));
    }

    @Test
    public void unauthorizedTokenLogsOutAndOpensLoginWhoseBackOpensTheDashboard() {
        openApp();
        // The splash runs first. Then a token the backend does not know is stored as a live
        // session, so the tickets screen's request is refused.
        prefs().saveToken("expired-token");
        prefs().setIsLoggedIn(true);
        MyTicketActivity tickets = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        waitFor(tickets::isFinishing);
        Intent intent = shadowOf(tickets).getNextStartedActivity();
        // The refusal clears the logged-in flag and makes the tickets screen start LoginScreen.
        assertEquals(LoginScreen.class.getName(), intent.getComponent().getClassName());
        assertFalse(prefs().getIsLoggedIn());

        open(intent);
        // Opened with that intent, the login screen shows the expiry toast, and back starts the
        // dashboard instead of returning to the tickets screen.
        assertEquals("Session Expired.Please login again!", ShadowToast.getTextOfLatestToast());
        login.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), next());
    }

    @Test
    public void unauthorizedRequestWithoutTheTokenIsRetriedWithItAndKeepsTheSession() {
        openLogin();
        prefs().saveToken(backend.login("demo"));
        prefs().setIsLoggedIn(true);
        // A null token leaves out the Authorization header, so the stand-in answers 401 at first.
        SyrotraUser demo = new Gson().fromJson(backend.user("demo"), SyrotraUser.class);
        // blockingFirst waits on the test thread for the first item, so the retried request has
        // completed before the session is checked. Neither call may log the user out or start
        // LoginScreen.
        assertEquals("Demo", ProfileService.getInstance(login).updateProfile(null, demo).blockingFirst().getFirst_name());
        assertNotNull(TicketsService.getInstance(login).getTickets(demo.getPk(), null).blockingFirst());
        assertTrue(prefs().getIsLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
