package com.syrotra.firebase;

import com.syrotra.data.AlgoliaCredentials;
import com.syrotra.data.MobileAppVersion;
import com.syrotra.data.SocialCredentials;
import com.syrotra.util.BasePresenter;

/**
 * FirebasePresenter calls the View in a fixed order: checkCurrentVersion, then
 * setAlgoliaCredentials, then setSocialCredentials.
 */
public class FirebaseContract {

    public interface Presenter extends BasePresenter {
        //to initiate remote configurations
        void initFirebaseConfig();

    }

    public interface View {
        //to set presenter object
        void setPresenter(FirebaseContract.Presenter presenter);

        //to check app version release or notifications
        void checkCurrentVersion(MobileAppVersion appVersion);

        //to set algolia credentials
        void setAlgoliaCredentials(AlgoliaCredentials algoliaCredentials);

        //to set social login credentials
        void setSocialCredentials(SocialCredentials socialCredentials);
    }
}
