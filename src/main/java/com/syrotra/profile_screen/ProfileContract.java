package com.syrotra.profile_screen;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.SyrotraUser;
import com.syrotra.util.BasePresenter;

public class ProfileContract {

    interface View {

        void showProgressBar(boolean visible);

        void dismissImageDialog();

        /**
         * request names the failed call. The presenter sets isRetry only for error type
         * SYROTRA_ERROR.
         */
        void showSnackBar(SyrotraError error, int request, boolean isRetry);

        void updateProfilePic();

        void saveImageToPreferences(String imagePath);

        void UpdateProfileDetails(SyrotraUser user);
    }

    interface Presenter extends BasePresenter {

    }
}
