/*
 * Startup screen that asks a FirebasePresenter for remote config and acts on the answers it gets
 * back through the FirebaseContract.View callbacks. checkCurrentVersion stores the login-required
 * flag and compares app versions. It then either shows an update dialog or moves on through
 * setActivity. The two credential callbacks only persist their values into SharedPrefManager.
 * setActivity picks the next screen from stored flags, and proceedToNextActivity opens it and
 * closes the splash. The presenter is built in onCreate, asked for config in every onResume and
 * unsubscribed in onDestroy.
 */
package com.syrotra.splash_screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.syrotra.R;
import com.syrotra.city_screen.SelectCityActivity;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.AlgoliaCredentials;
import com.syrotra.data.MobileAppVersion;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.firebase.FirebaseContract;
import com.syrotra.firebase.FirebaseManager;
import com.syrotra.firebase.FirebasePresenter;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.util.BaseActivity;
import com.syrotra.util.Common;

public class SplashScreen extends BaseActivity implements FirebaseContract.View {
    FirebasePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The presenter is built here with this activity as its view; setPresenter is empty, so
        // this field is the only reference used.
        presenter = new FirebasePresenter(this, new FirebaseManager());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so config is requested again whenever the splash returns to the
        // foreground, for example after the user comes back from the store page opened by "Update
        // Now".
        presenter.initFirebaseConfig();

    }

    /**
     * Calling finish right after starting the target removes the splash from the back stack, so
     * pressing back on the next screen does not return here.
     */
    public void proceedToNextActivity(Class activity) {
        Intent i = new Intent(this, activity);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * Left empty because the presenter is created directly in onCreate.
     */
    @Override
    public void setPresenter(FirebaseContract.Presenter presenter) {

    }

    @Override
    public void checkCurrentVersion(MobileAppVersion appVersion) {
        // Saved before any navigation so that setActivity, which reads getIsLoginCompulsary, sees
        // the value from this same response.
        SharedPrefManager.getInstance(this).setIsLoginCompulsary(appVersion.is_login_compulsary);

        // An update counts only when the value from Common.getAppVersion is strictly lower: 12
        // against a remote 13 flags an update, while 13 against 13 does not.
        if (Common.getAppVersion(getApplicationContext()) < appVersion.mobile_app_version) {
            appVersion.is_update_available = true;
        } else {
            appVersion.is_update_available = false;
        }

        if (!appVersion.is_update_available) {

            setActivity();

        } else {



            // The dialog appears if the update is compulsory, or if it is optional and not yet
            // shown today; otherwise the optional update is skipped and setActivity runs below.
            if (appVersion.is_compulsory || !SharedPrefManager.getInstance(getApplicationContext()).isNotificationShownToday()) {


                String notification_body = "An update for SyroTra is available on Play Store";

                // The remote description replaces the default text only when it is non-empty.
                if (!TextUtils.isEmpty(appVersion.version_description)) {
                    notification_body = appVersion.version_description;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, R.style.Dialog));
                // A compulsory update makes the dialog non-cancelable, so the cancel listener
                // never fires and the user cannot get past the splash; an optional one can be
                // cancelled with back or an outside tap.
                builder.setCancelable(!appVersion.is_compulsory);
                builder.setTitle("Update available");
                builder.setMessage(notification_body);

                // Opens the app's store listing with ACTION_VIEW; a button press dismisses the
                // dialog without cancelling it, so setActivity is not called from here.
                builder.setNegativeButton("Update Now", (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.syrotra"))));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();


                // Only a cancel, not the button, leads on to the next screen.
                alertDialog.setOnCancelListener(dialog -> setActivity());

                // Marks today as shown, so isNotificationShownToday limits an optional update
                // prompt to once a day.
                SharedPrefManager.getInstance(getApplicationContext()).setNotificationShownStatus();

                // Returning here keeps setActivity from running while the dialog is still on
                // screen.
                return;

            }

            setActivity();
        }


    }

    @Override
    public void setAlgoliaCredentials(AlgoliaCredentials algoliaCredentials) {
        SharedPrefManager.getInstance(this).saveAlgoliaCredentials(algoliaCredentials);
    }

    @Override
    public void setSocialCredentials(SocialCredentials creds) {
        SharedPrefManager.getInstance(this).saveSocialCredentials(creds);

    }

    /**
     * While getIsFirstTimeOpening is true, a user who must log in and is not logged in goes to
     * LoginScreen, and anyone else goes to SelectCityActivity; once the flag is false, the user
     * goes straight to DashboardActivity. This method never changes the flag itself.
     */
    public void setActivity() {

        if (SharedPrefManager.getInstance(this).getIsFirstTimeOpening()) {
            if (SharedPrefManager.getInstance(this).getIsLoginCompulsary() && !SharedPrefManager.getInstance(this).getIsLoggedIn())
                proceedToNextActivity(LoginScreen.class);
            else
                proceedToNextActivity(SelectCityActivity.class);
        } else {
            proceedToNextActivity(DashboardActivity.class);
        }

    }

}
