/*
 * Runs the login screen's network calls and turns their results into View callbacks. The
 * email-based request methods share one pattern: show the progress bar, subscribe to the
 * OnBoardService call on the io scheduler, observe on the ui scheduler, and keep the subscription
 * in the shared CompositeDisposable so that unsubscribe can cancel it. A successful sign-in or
 * sign-up hands the token to the view. The view then asks for the profile through getUserDetails,
 * which reads the token back, so the token must be saved first. Every failure goes through
 * getError and handleError, tagged with a per-request retry code.
 */
package com.syrotra.login_screen;

import com.google.gson.JsonObject;
import com.syrotra.data.GoogleModel;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.OnBoardService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Holds every request still in progress. After unsubscribe disposes it, RxJava disposes
     * anything added later, so a presenter serves only one screen lifetime.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    private final OnBoardService service;
    private final LoginContract.View view;
    private final BaseSchedulerProvider schedulerProvider;

    public LoginPresenter(LoginContract.View view, OnBoardService service, BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.service = service;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public SyrotraError getError(Throwable e) {
        // Converts any request failure into a SyrotraError through ErrorUtils, which receives the
        // service's Retrofit instance. handleError then branches on the error's code and type.
        return new ErrorUtils(e, service.retrofit).getError();
    }

    /**
     * Retry code 9005 lets the snackbar click the login button again. On success, onSignInSuccess
     * starts the token-then-profile chain, and the completion callback clears the progress bar.
     */
    public void signIn(HashMap<String, String> map) {
        view.showProgressBar(true);
        disposables.add(
                service.signIn(map)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> onSignInSuccess(response),
                                e -> handleError(getError(e),9005),
                                () -> view.showProgressBar(false))

        );

    }


    /**
     * Hides both progress indicators, since form requests use the bar and social logins use the
     * dialog. Codes 9901 and 9910 become inline errors on the sign-in or sign-up panel whichever
     * request failed, and any other code becomes a snackbar. Example: a failed signUp with some
     * other code and type SYROTRA_ERROR calls showSnackBar(desc, 9006, true), and RETRY clicks the
     * register button again.
     */
    private void handleError(SyrotraError error,int code) {
        view.showProgressBar(false);
        view.hideProgressDialog();
        switch (error.getError_code()) {
            case 9901:
                view.showError(error.getError_desc(), LoginScreen.SIGN_IN_ERROR);
                break;
            case 9910:
                view.showError(error.getError_desc(), LoginScreen.SIGN_UP_ERROR);
                break;
            default:
                // Only error type SYROTRA_ERROR offers retry; every other type gets a plain snackbar
                // with code -1.
                if (error.getError_type() == ErrorUtils.SYROTRA_ERROR) {
                    view.showSnackBar(error.getError_desc(), code, true);
                } else
                    view.showSnackBar(error.getError_desc(), -1, false);
                break;
        }
    }






    /**
     * Same pattern as signIn with retry code 9006. Success is judged by a token member instead of
     * key.
     */
    public void signUp(HashMap<String, String> map) {
        view.showProgressBar(true);
        disposables.add(
                service.signUp(map)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> onSignUpSuccess(response),
                                e -> handleError(getError(e),9006),
                                () -> view.showProgressBar(false))
        );

    }

    /**
     * Fetches the profile with the token the view just stored. The resulting user goes to
     * view.saveUser, which ends the login. Retry code 9007 makes the snackbar call this method
     * again directly.
     */
    public void getUserDetails() {
        view.showProgressBar(true);
        disposables.add(
                service.userDetails(service.getPrefManager().getToken())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(syrotraUser -> view.saveUser(syrotraUser),
                                e -> handleError(getError(e),9007),
                                () -> view.showProgressBar(false))
        );
    }

    /**
     * Shows the response's success string in the recovery panel as a confirmation. Retry code
     * 9008.
     */
    public void recoverPassword(HashMap<String, String> map) {
        view.showProgressBar(true);
        disposables.add(
                service.recoverPassword(map)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> view.showEmailSend(response.get("success").getAsString()),
                                e -> handleError(getError(e),9008),
                                () -> view.showProgressBar(false))
        );
    }

    /**
     * Only the Google server auth code is sent, under the key code; the id token and email in
     * GoogleModel are not used here. The bar is not shown, because the view's progress dialog is
     * already up. The view's snackbar has no retry case for code 9016.
     */
    public void googleLogin(GoogleModel authData) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("code", authData.authCode);
        disposables.add(
                service.googleSignin(parameters)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> onSignInSuccess(response),
                                e -> handleError(getError(e),9016),
                                () -> view.showProgressBar(false))
        );
    }

    /**
     * Sends the Facebook token under access_token and then follows the same sign-in chain. Code
     * 9017 likewise has no retry case.
     */
    public void facebookLogin(String token) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("access_token", token);
        disposables.add(
                service.facebookSignin(parameters)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> onSignInSuccess(response),
                                e -> handleError(getError(e),9017),
                                () -> view.showProgressBar(false))
        );
    }


    /**
     * A response without token does nothing further. saveToken must run before fetchUserProfile,
     * because the profile request reads the stored token.
     */
    private void onSignUpSuccess(JsonObject response) {
        if (response.has("token")) {
            //signed up successfully!
            view.saveToken(response.get("token").getAsString());
            view.fetchUserProfile();
        }
    }

    /**
     * Sign-in responses carry the token as key, not token. The email, Google and Facebook logins
     * all share this handler.
     */
    private void onSignInSuccess(JsonObject response) {
        if (response.has("key")) {
            //signed in successfully!
            view.saveToken(response.get("key").getAsString());
            view.fetchUserProfile();
        }
    }


}
