/*
 * Activity with three panels, sign-in, sign-up and password recovery, whose click handlers keep
 * one of them visible; it implements LoginContract.View and sends every request to LoginPresenter.
 * Form buttons validate input in an RxView map step and call the presenter only when no field has
 * an error. The Google and Facebook buttons open their SDK flows, whose results come back through
 * onActivityResult. A successful login runs saveToken, fetchUserProfile, saveUser and changePage
 * in that order, marks the user logged in and finishes with RESULT_OK. All flows share one
 * ProgressDialog and the progress bar, and on error the presenter hides both.
 */
package com.syrotra.login_screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.jakewharton.rxbinding2.view.RxView;
import com.syrotra.R;
import com.syrotra.city_screen.SelectCityActivity;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.GoogleModel;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.Injections.OnBoardScreenServiceInjection;
import com.syrotra.util.ui_components.SyroTraEditText;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.Arrays;
import java.util.HashMap;

public class LoginScreen extends AppCompatActivity implements FacebookCallback<LoginResult>
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , LoginContract.View{

    /**
     * Values passed as showError's type to choose which panel's label shows the message. The
     * presenter uses the first two.
     */
    public static final int SIGN_IN_ERROR = 1;
    public static final int SIGN_UP_ERROR = 2;
    public static final int GET_USER_ERROR = 3;





    /**
     * Created in onCreate before bindViews, because the click handlers call it, and unsubscribed
     * in onDestroy.
     */
    LoginPresenter presenter;


    @BindView(R.id.txt_error)
    SyroTraTextView txtError;
    @BindView(R.id.txt_error_signup)
    SyroTraTextView txtErrorSignup;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txt_error_recover_password)
    SyroTraTextView txtErrorRecoverPassword;

    /**
     * Created lazily by showProgressDialog and reused for every flow. It is only hidden between
     * uses and is dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept as fields so that showProgressBar can toggle their clickability and the retry snackbar
     * can click them again.
     */
    private Button loginButton, registerButton, recoverPasswordButton;
    /**
     * Kept as a field so ShowSignIn can click it to switch back to the sign-in panel.
     */
    private SyroTraTextView signInLink;


    /**
     * Receives the Facebook results that onActivityResult forwards and passes them to this
     * activity's onSuccess, onCancel and onError.
     */
    private CallbackManager callbackManager;
    @BindView(R.id.btn_facebook_login)
    ImageView btnFacebookLogin;





    /**
     * Stays null until buildGoogleApiClient finds Play Services available; googleLogin builds it
     * on demand.
     */
    private GoogleApiClient googleApiClient;
    @BindView(R.id.btn_google_login)
    ImageView btnGoogleLogin;




    @BindView(R.id.btn_google_login_sign_up)
    ImageView btnGoogleLoginSignUp;
    @BindView(R.id.btn_facebook_login_sign_up)
    ImageView btnFacebookLoginSignUp;
    private GoogleApiClient fallbackGoogleApiClient = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind and before the findViewById calls in
        // bindViews.
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenter(LoginScreen.this,
                OnBoardScreenServiceInjection.provideService(this),
                OnBoardScreenServiceInjection.provideSchedulerProvider());

        ButterKnife.bind(this);


        // The unauthorized extra marks a forced re-login after the session ended; onBackPressed
        // checks it as well.
        if (getIntent() != null && getIntent().getBooleanExtra("unauthorized", false)) {
            Toast.makeText(this, "Session Expired.Please login again!", Toast.LENGTH_SHORT).show();
        }

        callbackManager = CallbackManager.Factory.create();
        // The Facebook application id is read from the stored social credentials and set before
        // the SDK is initialised. Registering the callback routes login results to this activity.
        FacebookSdk.setApplicationId(SharedPrefManager.getInstance(this).getSocialCredenctals().facebook_id);
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().registerCallback(callbackManager, this);


        buildGoogleApiClient();
        bindViews();
    }

    /**
     * This method will check for null/invalid input and then it will fire signin or signup requests
     */
    private void bindViews() {

        // Views without a BindView annotation are looked up here, and the click lambdas below
        // capture them.
        loginButton = findViewById(R.id.btn_login);
        SyroTraEditText signInEmail = findViewById(R.id.edt_sign_in_email);
        SyroTraEditText signInPassword = findViewById(R.id.edt_sign_in_password);
        SyroTraTextView forgotPassword = findViewById(R.id.txt_forgot_password);
        SyroTraTextView signUp = findViewById(R.id.txt_sign_up);
        ScrollView vwSignIn = findViewById(R.id.vw_sign_in);
        registerButton = findViewById(R.id.btn_register);
        SyroTraEditText signUpEmail = findViewById(R.id.edt_sign_up_email);
        SyroTraEditText signUpPassword = findViewById(R.id.edt_sign_up_password);
        SyroTraEditText signUpConfirmPassword = findViewById(R.id.edt_sign_up_confirm_password);
        signInLink = findViewById(R.id.txt_sign_in);
        ScrollView vwSignUp = findViewById(R.id.vw_sign_up);
        ScrollView vwResetPassword = findViewById(R.id.vw_reset_password);
        recoverPasswordButton = findViewById(R.id.btn_recover_password);
        SyroTraEditText recoverPssword = findViewById(R.id.edt_recover_password_email);
        SyroTraTextView singUpFromRecovery = findViewById(R.id.txt_sign_up_reset);
        SyroTraTextView singInFromRecovery = findViewById(R.id.txt_sign_in_reset);


        // map returns hasError after checking every field, so each empty field is marked in one
        // pass. subscribe always dismisses the keyboard and then stops on error. Example: an empty
        // email and a filled password mark only the email and send nothing.
        RxView.clicks(loginButton)
                .map(o -> {
                    if (txtError.getVisibility() == View.VISIBLE) {
                        txtError.setVisibility(View.GONE);
                    }
                    boolean hasError = false;
                    if (signInEmail.getText().length() == 0) {
                        signInEmail.setError(getString(R.string.null_field_error));
                        hasError = true;
                    }
                    if (signInPassword.getText().length() == 0) {
                        signInPassword.setError(getString(R.string.null_field_error));
                        hasError = true;
                    }

                    return hasError;
                })
                .subscribe(hasError -> {
                    Common.dismissKeyboard(LoginScreen.this);
                    if (hasError) {
                        return;
                    }
                    HashMap<String, String> loginMap = new HashMap<>();
                    // Both values are trimmed, and the identifier goes under input_value.
                    loginMap.put("input_value", signInEmail.getText().toString().trim());
                    loginMap.put("password", signInPassword.getText().toString().trim());
                    presenter.signIn(loginMap);

                });



        // Each panel switch hides the other two ScrollViews so exactly one stays visible, and
        // clears the fields of the panels being left.
        RxView.clicks(signUp)
                .subscribe(o -> {
                    vwResetPassword.setVisibility(View.GONE);
                    vwSignIn.setVisibility(View.GONE);
                    vwSignUp.setVisibility(View.VISIBLE);
                    signInEmail.setText("");
                    signInPassword.setText("");
                    recoverPssword.setText("");


                });
        RxView.clicks(singUpFromRecovery)
                .subscribe(o -> {
                    vwSignIn.setVisibility(View.GONE);
                    vwResetPassword.setVisibility(View.GONE);
                    vwSignUp.setVisibility(View.VISIBLE);

                    signInEmail.setText("");
                    signInPassword.setText("");
                    recoverPssword.setText("");

                });
        // Checks that each field is filled. The email must match the platform address pattern only
        // when it is not empty, and the passwords must be equal only when both are filled, so an
        // empty field is not also reported as a mismatch. Example: abc and abd set the mismatch
        // text and block the request.
        RxView.clicks(registerButton)
                .map(o -> {
                    boolean hasError = false;
                    if (txtErrorSignup.getVisibility() == View.VISIBLE) {
                        txtErrorSignup.setVisibility(View.GONE);
                    }
                    if (signUpEmail.getText().length() == 0) {
                        signUpEmail.setError(getString(R.string.null_field_error));
                        hasError = true;
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(signUpEmail.getText()).matches()) {
                        signUpEmail.setError(getString(R.string.invalid_email));
                        hasError = true;
                    }
                    if (signUpPassword.getText().length() == 0) {
                        signUpPassword.setError(getString(R.string.null_field_error));
                        hasError = true;
                    }
                    if (signUpConfirmPassword.getText().length() == 0) {
                        signUpConfirmPassword.setError(getString(R.string.null_field_error));
                        hasError = true;
                    }
                    if (signUpPassword.getText().length() > 0 && signUpConfirmPassword.getText().length() > 0
                            && !signUpPassword.getText().toString().contentEquals(signUpConfirmPassword.getText().toString())) {
                        txtErrorSignup.setText("Password does not match");
                        txtErrorSignup.setVisibility(View.VISIBLE);
                        hasError = true;
                    }
                    return hasError;
                })
                .subscribe(hasError -> {
                    Common.dismissKeyboard(LoginScreen.this);
                    if (hasError) {
                        return;
                    }
                    HashMap<String, String> loginMap = new HashMap<>();
                    // The passwords were compared untrimmed, but the value sent is trimmed.
                    loginMap.put("email", signUpEmail.getText().toString().trim());
                     loginMap.put("password", signUpPassword.getText().toString().trim());
                    presenter.signUp(loginMap);

                });
        // Going back to sign-in clears every sign-up field and the recovery field.
        RxView.clicks(signInLink)
                .subscribe(o -> {
                    vwSignUp.setVisibility(View.GONE);
                    vwSignIn.setVisibility(View.VISIBLE);
                    vwResetPassword.setVisibility(View.GONE);
                    signUpEmail.setText("");
                    signUpPassword.setText("");
                    signUpConfirmPassword.setText("");
                    recoverPssword.setText("");


                });
        RxView.clicks(singInFromRecovery)
                .subscribe(o -> {
                    vwSignUp.setVisibility(View.GONE);
                    vwSignIn.setVisibility(View.VISIBLE);
                    vwResetPassword.setVisibility(View.GONE);

                    signUpEmail.setText("");
                    signUpPassword.setText("");
                    signUpConfirmPassword.setText("");
                    recoverPssword.setText("");
                });
        // Besides clearing every form field, it empties and hides all three message labels,
        // including any earlier green recovery confirmation.
        RxView.clicks(forgotPassword)
                .subscribe(o -> {
                    vwSignIn.setVisibility(View.GONE);
                    vwSignUp.setVisibility(View.GONE);
                    vwResetPassword.setVisibility(View.VISIBLE);


                    signInEmail.setText("");
                    signInPassword.setText("");
                    signUpEmail.setText("");
                    signUpPassword.setText("");
                    signUpConfirmPassword.setText("");
                    txtErrorRecoverPassword.setText("");
                    txtError.setText("");
                    txtErrorSignup.setText("");
                    txtErrorRecoverPassword.setVisibility(View.GONE);
                    txtError.setVisibility(View.GONE);
                    txtErrorSignup.setVisibility(View.GONE);
                });

        // Recovery only checks that the field is not empty; the trimmed value goes to the
        // presenter under input_value.
        RxView.clicks(recoverPasswordButton)
                .map(o -> {
                    boolean hasError = false;
                    if (txtErrorRecoverPassword.getVisibility() == View.VISIBLE) {
                        txtErrorRecoverPassword.setVisibility(View.GONE);
                    }
                    if (recoverPssword.getText().length() == 0) {
                        recoverPssword.setError(getString(R.string.null_field_error));
                        hasError = true;
                    }
                    return hasError;
                })
                .subscribe(hasError -> {
                    Common.dismissKeyboard(LoginScreen.this);
                    if (hasError) {
                        return;
                    }
                    HashMap<String, String> loginMap = new HashMap<>();
                    loginMap.put("input_value", recoverPssword.getText().toString().trim());
                    presenter.recoverPassword(loginMap);
                });




        // The sign-in and sign-up panels each have social buttons, and each pair starts the same
        // flow.
        btnGoogleLogin.setOnClickListener(view -> googleLogin());
        btnFacebookLogin.setOnClickListener(view -> facebookLogin());
        btnGoogleLoginSignUp.setOnClickListener(view -> googleLogin());
        btnFacebookLoginSignUp.setOnClickListener(view -> facebookLogin());
    }

    /**
     * While a request runs, the three form buttons stop taking taps, so the same form cannot start
     * a second request; false makes them clickable again. The social buttons are not affected.
     */
    public void showProgressBar(boolean showProgress) {
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            loginButton.setClickable(false);
            registerButton.setClickable(false);
            recoverPasswordButton.setClickable(false);
        } else {
            progressBar.setVisibility(View.GONE);
            loginButton.setClickable(true);
            registerButton.setClickable(true);
            recoverPasswordButton.setClickable(true);
        }

    }



    /**
     * type must be an Integer holding one of the constants above, because it is cast to int; any
     * other value changes no label. GET_USER_ERROR reuses the recovery label and sets it to red,
     * because showEmailSend may have left it green.
     */
    public void showError(String errorMsg, Object type) {
        showProgressBar(false);
            switch ((int)type){
                case SIGN_IN_ERROR:
                    txtError.setText(errorMsg);
                    txtError.setVisibility(View.VISIBLE);
                    break;
                case SIGN_UP_ERROR:
                    txtErrorSignup.setText(errorMsg);
                    txtErrorSignup.setVisibility(View.VISIBLE);
                    break;
                case GET_USER_ERROR:
                    txtErrorRecoverPassword.setTextColor(ContextCompat.getColor(this, R.color.red));
                    txtErrorRecoverPassword.setText(errorMsg);
                    txtErrorRecoverPassword.setVisibility(View.VISIBLE);
                    break;
                default:

            }

    }



    /**
     * Final step after the user is stored. It marks the session logged in, opens city selection
     * only when login is compulsory, and always returns RESULT_OK before closing.
     */
    public void changePage() {
        SharedPrefManager.getInstance(this).setIsLoggedIn(true);
        if (SharedPrefManager.getInstance(this).getIsLoginCompulsary()) {
            Intent intent = new Intent(LoginScreen.this, SelectCityActivity.class);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving without logging in reports RESULT_CANCELED, and a forced re-login also opens the
        // dashboard instead of only closing.
        setResult(RESULT_CANCELED);
        if (getIntent().getBooleanExtra("unauthorized", false)) {
            Intent intent = new Intent(LoginScreen.this, DashboardActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the window, and unsubscribing disposes
        // pending requests so their callbacks no longer reach this activity's views.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (presenter!=null) {
            presenter.unsubscribe();
        }
    }

    /*Handling google sign in process*/

    protected synchronized void buildGoogleApiClient() {
        // The client is built only when Play Services is available; otherwise googleApiClient
        // stays null until googleLogin tries again. enableAutoManage ties its connection to this
        // activity's lifecycle.
        if (checkPlayServices()) {
            // Requests the drive.appdata scope, an id token, a server auth code and the email.
            // handleGoogleSignInResult needs both codes before it contacts the backend.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
                    .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID")
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to GoogleSignIn.API and the options above.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .enableAutoManage(this, this)
                    .build();
            googleApiClient.connect();
        }
    }

    /**
     * Returns true only when Play Services report SUCCESS. When the problem can be resolved by the
     * user, the platform's fix dialog is shown with request code 9000 before returning false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * These connection callbacks are required by the Google client interfaces and do nothing on
     * connect, failure or suspension.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }



    @Override
    public void saveToken(String token) {
        // Stores the token before fetchUserProfile runs, because the presenter's profile request
        // reads it back through the service's pref manager.
        SharedPrefManager.getInstance(this).saveToken(token);
    }


    @Override
    public void saveUser(SyrotraUser user) {
        // Last step of the login chain: closes the shared dialog, stores the user and leaves the
        // screen.
        hideProgressDialog();
        SharedPrefManager.getInstance(this).setUser(user);
        changePage();
    }

    @Override
    public void ShowSignIn() {
        // Reuses the sign-in link's click handler, so the panel switch and field clearing live in
        // one place.
        signInLink.performClick();
    }


    public void fetchUserProfile() {
        // Only changes the shared dialog's message. saveUser, or an error in the presenter, hides
        // it again.
        showProgressDialog("Fetching user details...");
        presenter.getUserDetails();
    }

    public void showEmailSend(String message) {
        // The confirmation reuses the recovery error label, turned green.
        txtErrorRecoverPassword.setText(message);
        txtErrorRecoverPassword.setTextColor(ContextCompat.getColor(this, R.color.green));
        txtErrorRecoverPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSnackBar(String errorDesc, int errorCode, boolean isRetry) {
        // These match the codes LoginPresenter passes to handleError, so RETRY repeats the failed
        // step. Other codes, such as the social-login ones, match no case, and RETRY then only
        // closes the snackbar.
        final int SIGN_IN = 9005, SIGN_UP = 9006, GET_USER = 9007, RECOVER_PASSWORD = 9008;
        ScrollView rootLayout = findViewById(R.id.root_layout);
        Snackbar snackbar;
        if (isRetry) {
            // A retryable error stays until the user acts; a plain error disappears after the long
            // duration.
            snackbar = Snackbar.make(rootLayout, errorDesc, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", (View v) -> {
                        switch (errorCode) {
                            case SIGN_IN:
                                // performClick runs the form's validation again on the current
                                // field values, so edits made since the failure are used.
                                loginButton.performClick();
                                break;
                            case SIGN_UP:
                                registerButton.performClick();
                                break;
                            case GET_USER:
                                // The profile fetch has no button, so it is called directly; the
                                // token was already saved before the first attempt.
                                presenter.getUserDetails();
                                break;
                            case RECOVER_PASSWORD:
                                recoverPasswordButton.performClick();
                                break;
                        }

                    });

        } else {
            snackbar = Snackbar.make(rootLayout, errorDesc, Snackbar.LENGTH_LONG);
        }
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 matches the one googleLogin uses, and every other result goes to
        // Facebook's CallbackManager.
        if (requestCode == 4) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {

        // On success the shared dialog is retitled and the codes go to the presenter. The dialog
        // then stays until the profile is saved or an error hides it. If either code is missing,
        // only the dialog is closed.
        if (result.isSuccess()) {
            showProgressDialog("Signing in...");
            GoogleSignInAccount acct = result.getSignInAccount();
            String email = acct.getEmail();
// Get account information
            String tokenCode = acct.getServerAuthCode();
            String idToken = acct.getIdToken();
            if (!TextUtils.isEmpty(tokenCode) && !TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(tokenCode)) {
                GoogleModel socialAuthData = new GoogleModel(tokenCode, idToken, email);
                presenter.googleLogin( socialAuthData);

            } else {
                hideProgressDialog();
            }
        } else {
            hideProgressDialog();
            // A failed result shows just the numeric Google status code.
            Toast.makeText(this, "" + result.getStatus().getStatusCode(), Toast.LENGTH_SHORT).show();
        }
        // Signs out of Google on every path, success or failure; the backend request started above
        // does not wait for this.
        signOut();
    }

    public void googleLogin() {
        // Without Play Services at startup there is no client yet; building it checks again and
        // shows the resolution dialog while they are still unavailable.
        if (googleApiClient == null) {
            buildGoogleApiClient();
            if (googleApiClient == null) return;
        }
        // The dialog stays up while the Google account picker is open. handleGoogleSignInResult
        // then retitles it or hides it.
        showProgressDialog("validating...");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 4);
    }

    public void facebookLogin() {
        // Requests only the email read permission. The outcome arrives through onActivityResult
        // and then onSuccess, onCancel or onError.
        showProgressDialog("validating...");
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the token string goes to the presenter; the dialog stays until the backend chain
        // finishes or fails.
        AccessToken accessToken = loginResult.getAccessToken();
        presenter.facebookLogin( accessToken.getToken());
    }

    @Override
    public void onCancel() {
        hideProgressDialog();
    }

    @Override
    public void onError(FacebookException exception) {
        hideProgressDialog();
        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void signOut() {
        // The sign-out result is not inspected.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
    }


    /**
     * One dialog is created on first use and reused, so each later call only changes its message
     * and shows it.
     */
    public void showProgressDialog(String progress_msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(LoginScreen.this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(progress_msg);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Hidden, not dismissed, so showProgressDialog can show the same instance again; onDestroy
        // dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }
}
