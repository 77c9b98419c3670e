/*
 * Wraps Firebase Remote Config. initRemoteConfig applies settings and bundled defaults and starts
 * a fetch, onComplete activates the fetched values and publishes success or failure on a
 * PublishSubject, and each getter reads one key from the values that are active. Because the
 * subject does not replay, a listener must subscribe through getFirebaseObserVable before the
 * fetch started by initRemoteConfig completes.
 */
package com.syrotra.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.syrotra.R;

import io.reactivex.subjects.PublishSubject;

public class FirebaseManager implements OnCompleteListener<Void> {

    private PublishSubject<Boolean> configSubject = PublishSubject.create();

    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Call this method to initialize remote configurations
     */
    public void initRemoteConfig() {
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // With defaults set before fetching, the getters return the bundled values whenever no
        // fetched value has been activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Fetch cache window in seconds: values fetched less than 600 seconds earlier are reused
        // without contacting the server. Developer mode would make it zero, but the settings
        // applied above turn it off.
        long cacheExpiration = 600;

        if (remoteConfig.getInfo().
                getConfigSettings().
                isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration).
                addOnCompleteListener(this);
    }

    /**
     * @return mobile app version
     */
    public double getAppVersion() {
        return remoteConfig.getDouble("app_version");
    }

    /**
     * @return app release compulsion
     */
    public boolean getIsUpdateCompulsory() {
        return remoteConfig.getBoolean("app_version_compulsory");
    }

    /**
     * @return version description or notification
     */
    public String getVersionDescription() {
        return remoteConfig.getString("app_version_description");
    }

    /**
     * @return login compulsion
     */
    public boolean getIsLoginCompulsary() {
        return remoteConfig.getBoolean("is_login_compulsary");
    }

    /**
     * @return show update widget or not
     */
    public boolean getIsUpdateAvailable() {
        return remoteConfig.getBoolean("is_update_available");
    }

    /**
     * @return configuration obsevable.that gets called on successful or failure in configuration settings
     */
    public PublishSubject<Boolean> getFirebaseObserVable() {
        return configSubject;
    }

    /**
     * Activates fetched values on success and emits whether the fetch succeeded
     */
    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Both outcomes emit with onNext instead of onError, so the subject never terminates and a
        // failed fetch still lets listeners read the last activated or default values.
        if (task.isSuccessful()) {
            // Fetched values stay invisible to the getters until activated, so this must run
            // before the true emission triggers any reads.
            remoteConfig.activateFetched();
            configSubject.onNext(true);
        } else
            configSubject.onNext(false);
    }

    public String getAlgoliaApiKey(){
        return remoteConfig.getString("algolia_api_key");
    }

    public String getAlgoliaApplicationId(){
        return remoteConfig.getString("algolia_application_id");
    }

    public String getAlgoliaIndexName(){
        return remoteConfig.getString("algolia_index_name");
    }

    public String getFacebookId(){
        return remoteConfig.getString("facebook_id");
    }

    public String getTwitterSecret(){
        return remoteConfig.getString("twitter_secret");
    }

    public String getTwitterKey(){
        return remoteConfig.getString("twitter_key");
    }

}
