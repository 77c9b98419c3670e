/*
 * Defines the login screen's contract: the presenter drives the screen only through the View
 * callbacks, which show progress, errors and snackbars, store the token and user, and switch
 * pages.
 */
package com.syrotra.login_screen;

import com.syrotra.data.SyrotraUser;
import com.syrotra.util.BasePresenter;

public class LoginContract {

    interface Presenter extends BasePresenter {
    }

    public interface View {

        void showProgressBar(boolean val);



        void showError(String error,Object type);

        void changePage();

        void saveUser(SyrotraUser user);

        void showProgressDialog(String progress_msg);

        void hideProgressDialog();

        void fetchUserProfile();

        void saveToken(String token);

        void showEmailSend(String message);

        void ShowSignIn();

        void showSnackBar(String error_description, int code, boolean isRetryDisplayed);
    }
}
