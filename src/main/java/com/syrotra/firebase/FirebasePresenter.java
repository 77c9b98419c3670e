/*
 * Turns Remote Config values into the view's app-version, search-credential and social-login
 * settings. The constructor subscribes to the manager's subject, so a fetch started later through
 * initFirebaseConfig reaches getConfigValues whether it succeeded or failed. getConfigValues then
 * pushes all three objects to the view.
 */
package com.syrotra.firebase;

import android.support.annotation.NonNull;

import com.syrotra.data.AlgoliaCredentials;
import com.syrotra.data.MobileAppVersion;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.SyrotraError;

import io.reactivex.disposables.CompositeDisposable;

public class FirebasePresenter implements FirebaseContract.Presenter {

    private FirebaseContract.View view;
    private FirebaseManager manager;
    private final CompositeDisposable disposables;

    public FirebasePresenter(@NonNull FirebaseContract.View view,
                             @NonNull FirebaseManager manager) {
        this.view = view;
        this.manager = manager;
        this.disposables = new CompositeDisposable();

        // The emitted boolean is ignored. A failed fetch still re-reads the values, which are then
        // the bundled defaults or ones activated earlier.
        this.disposables.add(manager.getFirebaseObserVable().subscribe(value -> getConfigValues()));
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public void initFirebaseConfig() {
        manager.initRemoteConfig();
    }

    public void getConfigValues() {

        MobileAppVersion mobileAppVersion = new MobileAppVersion();
        // The double is truncated toward zero, so a remote value of 2.9 becomes version 2.
        mobileAppVersion.mobile_app_version = (int) manager.getAppVersion();
        mobileAppVersion.is_compulsory = manager.getIsUpdateCompulsory();
        mobileAppVersion.version_description = manager.getVersionDescription();
        mobileAppVersion.is_login_compulsary = manager.getIsLoginCompulsary();
        mobileAppVersion.is_update_available = manager.getIsUpdateAvailable();

        AlgoliaCredentials algoliaCredentials=new AlgoliaCredentials();
        algoliaCredentials.algolia_api_key=manager.getAlgoliaApiKey();
        algoliaCredentials.algolia_application_id=manager.getAlgoliaApplicationId();
        algoliaCredentials.algolia_index_name=manager.getAlgoliaIndexName();

        SocialCredentials socialCredentials=new SocialCredentials();
        socialCredentials.facebook_id=manager.getFacebookId();
        socialCredentials.twitter_key=manager.getTwitterKey();
        socialCredentials.twitter_secret=manager.getTwitterSecret();

        // The view receives the three objects in this order: version check first, then search
        // credentials, then social credentials.
        view.checkCurrentVersion(mobileAppVersion);
        view.setAlgoliaCredentials(algoliaCredentials);
        view.setSocialCredentials(socialCredentials);
    }

    @Override
    public SyrotraError getError(Throwable error) {
        return null;
    }
}
