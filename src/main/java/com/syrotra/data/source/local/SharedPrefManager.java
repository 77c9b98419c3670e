/*
 * Keeps app settings and session data in the private syrotra_event.xml preferences file, behind
 * one lazily created instance that every caller shares. Several values are also cached in fields:
 * getters fill the cache from the file on first use, and setters write the file with commit before
 * updating the cache. The file and the cache therefore stay in step only while every write goes
 * through this class. Categories live only in memory and are lost when the process ends. logout
 * groups several setters to reset the session, and the network services call it when a token is
 * refused.
 */
package com.syrotra.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotra.data.AlgoliaCredentials;
import com.syrotra.data.Category;
import com.syrotra.data.CheckStatusResponse;
import com.syrotra.data.City;
import com.syrotra.data.FirebaseDevice;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.SyrotraUser;

import java.util.ArrayList;

public class SharedPrefManager {
    private static SharedPrefManager sSharedPrefManager;
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000, used by isNotificationShownToday.
     */
    private static Long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000L;
    private final String shared_pref_file = "syrotra_event.xml";
    private SharedPreferences sharedPreferences;
    private SyrotraUser mUser;
    private FirebaseDevice mFirebaseDevice;
    /**
     * Zero means not yet loaded, so getTimestamp reads the file again while the stored value is
     * zero.
     */
    private long timestamp = 0L;
    private ArrayList<Category> mCategories;
    private boolean mIsLocationAcquired = false;
    private City mcity = null;

    private SharedPrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(shared_pref_file, Context.MODE_PRIVATE);

    }

    /**
     * The first context is used only to open the preferences file. Later calls get the same
     * instance whatever context they pass.
     */
    public static SharedPrefManager getInstance(Context context) {
        if (sSharedPrefManager == null) {
            sSharedPrefManager = new SharedPrefManager(context);
        }
        return sSharedPrefManager;
    }

    public boolean isLocationAcquired() {
        // Only a true value is cached. While the field is false the file is read again on each
        // call, and a missing key counts as true. For example, after setLocationAcquired(false)
        // the field is false, so the next call rereads the stored false and returns false.
        if (!mIsLocationAcquired) {
            mIsLocationAcquired = sharedPreferences.getBoolean("locationAcquired", true);
        }
        return mIsLocationAcquired;
    }

    public void setLocationAcquired(boolean isLocationAcquired) {
        sharedPreferences.edit().putBoolean("locationAcquired", isLocationAcquired).commit();
        mIsLocationAcquired = isLocationAcquired;
    }

    public long getTimestamp() {
        if (timestamp == 0) {
            timestamp = sharedPreferences.getLong("timestamp", 0);
        }
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        sharedPreferences.edit().putLong("timestamp", timestamp).commit();
        this.timestamp = timestamp;
    }

    /**
     * Copies the three server flags in one commit and leaves the timestamp untouched.
     */
    public void saveStatus(CheckStatusResponse checkStatusResponse) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("events_available", checkStatusResponse.isEvents_available());
        editor.putBoolean("update_dashboard", checkStatusResponse.shouldUpdateDashboard());
        editor.putBoolean("update_trending_events", checkStatusResponse.shouldUpdateTrendingEvents());
        editor.commit();
    }

    /**
     * Sets all three flags to true and resets the timestamp to zero. setTimestamp commits on its
     * own before the editor holding the flags is committed, so the reset timestamp is written
     * first.
     */
    public void refreshTimestamp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("events_available", true);
        editor.putBoolean("update_dashboard", true);
        editor.putBoolean("update_trending_events", true);
        setTimestamp(0L);
        editor.commit();
    }

    /**
     * Held only in memory, so getCategories returns null until this is called in the current
     * process.
     */
    public void saveCategories(ArrayList<Category> categories) {
        mCategories = categories;

    }

    public ArrayList<Category> getCategories() {
        return mCategories;

    }

    public boolean getIsDeviceUpdatedAfterCitySelection() {
        return sharedPreferences.getBoolean("deviceUpdatedAfterCitySelection", false);
    }

    public void setIsDeviceUpdatedAfterCitySelection(boolean isUpdated) {
        sharedPreferences.edit().putBoolean("deviceUpdatedAfterCitySelection", isUpdated).commit();
    }

    /**
     * When the cache is empty, this builds a City from the stored name, slug and icon, with "" for
     * any missing key. It never returns null, even after saveCity(null).
     */
    public City getCity() {
        if (mcity == null)
            mcity = new City(sharedPreferences.getString("city_name", ""), sharedPreferences.getString("city_slug", ""), sharedPreferences.getString("mobile_icon", ""));
        return mcity;
    }

    public void saveCity(City city) {
        if (city != null) {
            mcity = city;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("city_name", city.getName());
            editor.putString("city_slug", city.getSlug());
            editor.putString("mobile_icon", city.getMobile_icon());
            editor.commit();
        } else {
            // Android removes a key when null is stored, so the next getCity rebuilds a City from
            // the empty defaults.
            mcity = null;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("city_name", null);
            editor.putString("city_slug", null);
            editor.putString("mobile_icon", null);
            editor.commit();
        }
    }

    public void saveToken(String token) {
        sharedPreferences.edit().putString("token", token).commit();
    }

    /**
     * Adds the "Token " prefix that the services send in the Authorization header. The prefix is
     * added even when nothing is stored, so the result is never null.
     */
    public String getToken() {
        return "Token " + sharedPreferences.getString("token", "");
    }

    public String getProfilePic() {
        return sharedPreferences.getString("profile_pic", "");
    }

    public void setProfilePic(String uri) {
        sharedPreferences.edit().putString("profile_pic", uri).commit();

    }

    public boolean getIsLoginCompulsary() {
        return sharedPreferences.getBoolean("is_login_compulsary", false);
    }

    public void setIsLoginCompulsary(boolean isLoginCompulsary) {
        sharedPreferences.edit().putBoolean("is_login_compulsary", isLoginCompulsary).commit();
    }

    public boolean getIsLoggedIn() {
        return sharedPreferences.getBoolean("is_logged_in", false);
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        sharedPreferences.edit().putBoolean("is_logged_in", isLoggedIn).commit();
    }

    public void setIsFirstTimeOpening(Boolean isFirstTimeOpening) {
        sharedPreferences.edit().putBoolean("isFirstTime", isFirstTimeOpening).commit();
    }

    /**
     * Defaults to true when nothing is stored, so a fresh install reports a first opening.
     */
    public Boolean getIsFirstTimeOpening() {
        return sharedPreferences.getBoolean("isFirstTime", true);
    }

    /**
     * Writes the user's fields in one commit and caches the object. Null clears the string fields
     * and stores -1 as the pk.
     */
    public void setUser(SyrotraUser user) {
        if (user != null) {
            mUser = user;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("notificationId", user.getPk());
            editor.putString("first_name", user.getFirst_name());
            editor.putString("last_name", user.getLast_name());
            editor.putString("phone_number", user.getProfile().getPhone());
            editor.putString("email", user.getEmail());
            editor.putString("gender", user.getProfile().getGender());
            editor.putString("birthday", user.getProfile().getBirthday());
            editor.putString("username", user.getUsername());
            editor.putString("profile_pic", user.getProfile().getPhoto());
            editor.commit();
        } else {
            mUser = null;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("first_name", null);
            editor.putString("last_name", null);
            editor.putInt("notificationId", -1);
            editor.putString("phone_number", null);
            editor.putString("email", null);
            editor.putString("gender", null);
            editor.putString("birthday", null);
            editor.putString("username", null);
            editor.putString("profile_pic", null);
            editor.commit();
        }
    }

    /**
     * Rebuilds the user from the file when the cache is empty, with null strings and pk -1 for
     * missing keys. It therefore returns a non-null object even after setUser(null), and a pk of
     * -1 marks that no user is stored.
     */
    public SyrotraUser getUser() {
        if (mUser == null) {
            String firstName = sharedPreferences.getString("first_name", null);
            String lastName = sharedPreferences.getString("last_name", null);
            String userName = sharedPreferences.getString("username", null);
            String email = sharedPreferences.getString("email", null);
            String phone = sharedPreferences.getString("phone_number", null);
            String gender = sharedPreferences.getString("gender", null);
            String birthdate = sharedPreferences.getString("birthday", null);
            String profilePic = sharedPreferences.getString("profile_pic", null);
            int pk = sharedPreferences.getInt("notificationId", -1);
            mUser = new SyrotraUser(pk, userName, email, phone, firstName, lastName, gender, birthdate, profilePic);
        }
        return mUser;
    }

    public void setFirebaseDevice(FirebaseDevice firebaseDevice) {
        if (firebaseDevice != null) {
            mFirebaseDevice = firebaseDevice;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("firebase_id", firebaseDevice.getId());
            editor.putString("firebase_name", firebaseDevice.getName());
            editor.putString("firebase_user", firebaseDevice.getUser());
            editor.putString("firebase_device_id", firebaseDevice.getDev_id());
            editor.putString("firebase_reg_id", firebaseDevice.getReg_id());
            // The city key ends with a space, and getFirebaseDevice reads that exact key, so both
            // must change together.
            editor.putString("firebase_city ", firebaseDevice.getCity());
            editor.putString("firebase_is_active", firebaseDevice.getIs_active());
            editor.putString("firebase_type", firebaseDevice.getType());
            editor.commit();
        } else {
            mFirebaseDevice = null;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("firebase_id", -1);
            editor.putString("firebase_name", null);
            editor.putString("firebase_user", null);
            editor.putString("firebase_device_id", null);
            editor.putString("firebase_reg_id", null);
            editor.putString("firebase_city ", null);
            editor.putString("firebase_is_active", null);
            editor.putString("firebase_type", null);
            editor.commit();

        }
    }

    /**
     * Rebuilds the device from the file when the cache is empty. Missing keys give null strings
     * and id -1, and the result is never null.
     */
    public FirebaseDevice getFirebaseDevice() {
        if (mFirebaseDevice == null) {
            String name = sharedPreferences.getString("firebase_name", null);
            String dev_id = sharedPreferences.getString("firebase_device_id", null);
            String reg_id = sharedPreferences.getString("firebase_reg_id", null);
            String city = sharedPreferences.getString("firebase_city ", null);
            String is_active = sharedPreferences.getString("firebase_is_active", null);
            String type = sharedPreferences.getString("firebase_type", null);
            String user = sharedPreferences.getString("firebase_user", null);
            int firebase_id = sharedPreferences.getInt("firebase_id", -1);
            mFirebaseDevice = new FirebaseDevice(firebase_id, reg_id, dev_id, name, type, user, city);

        }

        return mFirebaseDevice;
    }

    /**
     * Clears the session in this order: the logged-in flag, the device-after-city flag, the token
     * and the stored user, each with its own commit. When login is compulsory, the first-time flag
     * is also set again, so getIsFirstTimeOpening returns true.
     */
    public void logout() {
        setIsLoggedIn(false);
        setIsDeviceUpdatedAfterCitySelection(false);
        saveToken(null);
        setUser(null);
        if (getIsLoginCompulsary())
            setIsFirstTimeOpening(true);
    }

    /**
     * Measures a rolling 24 hours, not a calendar day. For example, a time recorded at 10:00 and
     * checked at 09:00 the next day gives a difference of 23 hours, below 86,400,000 ms, so the
     * result is true. With nothing recorded, the default 0 makes the difference the whole epoch
     * time, so the result is false.
     */
    public boolean isNotificationShownToday() {
        long lastTimeActionDone = sharedPreferences.getLong("lastTimeActionDone", 0);
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastTimeActionDone;
        if (diff < MILLISECS_PER_DAY)
            return true;
        else return false;
    }

    public void setNotificationShownStatus() {

        sharedPreferences.edit().putLong("lastTimeActionDone", System.currentTimeMillis()).commit();
    }

    /**
     * Each key is written with its own commit, so three separate disk writes happen in order.
     */
    public void saveAlgoliaCredentials(AlgoliaCredentials algoliaCredentials) {
        sharedPreferences.edit().putString("algolia_api_key", algoliaCredentials.algolia_api_key).commit();
        sharedPreferences.edit().putString("algolia_index_name", algoliaCredentials.algolia_index_name).commit();
        sharedPreferences.edit().putString("algolia_application_id", algoliaCredentials.algolia_application_id).commit();
    }

    /**
     * Missing keys come back as empty strings, and a new object is built on every call with no
     * cache.
     */
    public AlgoliaCredentials getAlgoliaCredenctals() {
        AlgoliaCredentials algoliaCredentials = new AlgoliaCredentials();
        algoliaCredentials.algolia_index_name = sharedPreferences.getString("algolia_index_name", "");
        algoliaCredentials.algolia_api_key = sharedPreferences.getString("algolia_api_key", "");
        algoliaCredentials.algolia_application_id = sharedPreferences.getString("algolia_application_id", "");
        return algoliaCredentials;
    }

    /**
     * Like the Algolia values, these use three separate commits and no cache, and
     * getSocialCredenctals returns empty strings for missing keys.
     */
    public void saveSocialCredentials(SocialCredentials credentials) {
        sharedPreferences.edit().putString("twitter_key", credentials.twitter_key).commit();
        sharedPreferences.edit().putString("twitter_secret", credentials.twitter_secret).commit();
        sharedPreferences.edit().putString("facebook_id", credentials.facebook_id).commit();
    }

    public SocialCredentials getSocialCredenctals() {
        SocialCredentials credentials = new SocialCredentials();
        credentials.twitter_secret = sharedPreferences.getString("twitter_secret", "");
        credentials.twitter_key = sharedPreferences.getString("twitter_key", "");
        credentials.facebook_id = sharedPreferences.getString("facebook_id", "");
        return credentials;
    }
}
