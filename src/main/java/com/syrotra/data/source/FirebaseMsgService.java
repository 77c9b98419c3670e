/*
 * Reports notification delivery, opening and dismissal to fcm/notifications/ endpoints, and
 * registers or updates this device at fcm/devices/, all through the base Retrofit. The three
 * notification methods post the same two-key body: notification_id parsed as an int and reg_id as
 * given. The device methods post reg_id, dev_id (the Settings.Secure ANDROID_ID), an empty name,
 * is_active true and type android. They add user only when a username is stored, and city only
 * when a stored city's slug is not "". getInstance builds the instance once but replaces the
 * static Context on every call, so later device calls read preferences through the latest Context.
 * updateDevice needs a FirebaseDevice already stored in SharedPrefManager, because its id forms
 * the request path.
 */
package com.syrotra.data.source;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syrotra.data.FirebaseDevice;
import com.syrotra.data.source.local.SharedPrefManager;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class FirebaseMsgService extends BaseService {
    private static FirebaseMsgService sFirebaseMsgService = null;
    /**
     * Static, so it is shared by all callers and overwritten by each getInstance call.
     */
    private static Context mContext;
    /**
     * Created after BaseService's constructor has set retrofit.
     */
    private FirebaseInterface mFirebaseInterface = retrofit.create(FirebaseInterface.class);


    /**
     * Private, so instances come only from getInstance.
     */
    private FirebaseMsgService(Context context) {
        super(context);

    }

    public static FirebaseMsgService getInstance(Context context) {
        mContext = context;
        // No locking; concurrent first calls can each construct an instance, and the last one
        // stored wins.
        if (sFirebaseMsgService == null) {
            sFirebaseMsgService = new FirebaseMsgService(context);
        }
        return sFirebaseMsgService;
    }

    /**
     * notificationId must be a decimal int string. Integer.parseInt throws NumberFormatException on null,
     * empty or out-of-range input, for example "2147483648", before any request is built.
     */
    public Observable<JSONObject> notificationRecieved(String notificationId, String token) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("notification_id", Integer.parseInt(notificationId));
        param.put("reg_id", token);

        return mFirebaseInterface.notificationRecieved(param);
    }

    /**
     * Same body and the same parse rule as notificationRecieved; only the endpoint differs.
     */
    public Observable<JSONObject> notificationOpened(String notificationId, String token) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("notification_id", Integer.parseInt(notificationId));
        param.put("reg_id", token);

        return mFirebaseInterface.notificationOpened(param);
    }

    /**
     * Same body and parse rule again; posts to the dismissed endpoint.
     */
    public Observable<JSONObject> notificationDismissed(String notificationId, String token) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("notification_id", Integer.parseInt(notificationId));
        param.put("reg_id", token);

        return mFirebaseInterface.notificationDismissed(param);
    }

    public Observable<FirebaseDevice> saveDevice(String token) {
        // getUser() is dereferenced directly, so a null user throws NullPointerException before
        // any request is built.
        String name = SharedPrefManager.getInstance(mContext).getUser().getUsername();
        String dev_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, Object> param = new HashMap<>();
        param.put("reg_id", token);
        param.put("dev_id", dev_id);
        // Always an empty string; the username, when present, goes under "user" instead.
        param.put("name", "");
        param.put("is_active", true);
        param.put("type", "android");

        // With a null username the body has five keys; with one it has six, plus city when that
        // applies.
        if (SharedPrefManager.getInstance(mContext).getUser().getUsername() != null)
            param.put("user", name);

        // A stored city whose slug is null still passes this test and is put as a null value.
        if ((SharedPrefManager.getInstance(mContext).getCity() != null) && !"".equals(SharedPrefManager.getInstance(mContext).getCity().getSlug())) {
            param.put("city", SharedPrefManager.getInstance(mContext).getCity().getSlug());
        }

        return mFirebaseInterface.saveDevice(param);
    }

    public Observable<FirebaseDevice> updateDevice() {
        String name = SharedPrefManager.getInstance(mContext).getUser().getUsername();
        String dev_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, Object> param = new HashMap<>();
        // reg_id comes from FirebaseInstanceId's current token, not from a parameter as in
        // saveDevice.
        param.put("reg_id", FirebaseInstanceId.getInstance().getToken());
        param.put("dev_id", dev_id);
        param.put("name", "");
        param.put("is_active", true);
        param.put("type", "android");

        if (SharedPrefManager.getInstance(mContext).getUser().getUsername() != null)
            param.put("user", name);

        if ((SharedPrefManager.getInstance(mContext).getCity() != null) && !"".equals(SharedPrefManager.getInstance(mContext).getCity().getSlug())) {
            param.put("city", SharedPrefManager.getInstance(mContext).getCity().getSlug());
        }
        // A null getFirebaseDevice() throws NullPointerException here; the stored id fills
        // {deviceId}, e.g. 42 gives fcm/devices/42/.
        return mFirebaseInterface.updateDevice(SharedPrefManager.getInstance(mContext).getFirebaseDevice().getId(), param);
    }

    interface FirebaseInterface {
        @POST("fcm/notifications/delivered/")
        Observable<JSONObject> notificationRecieved(@Body HashMap<String, Object> body);

        @POST("fcm/notifications/opened/")
        Observable<JSONObject> notificationOpened(@Body HashMap<String, Object> body);

        @POST("fcm/notifications/dismissed/")
        Observable<JSONObject> notificationDismissed(@Body HashMap<String, Object> body);

        @POST("fcm/devices/")
        Observable<FirebaseDevice> saveDevice(@Body HashMap<String, Object> body);

        /**
         * PATCH sends only the keys present in the map, so fields left out of the body are not
         * part of the update.
         */
        @PATCH("fcm/devices/{deviceId}/")
        Observable<FirebaseDevice> updateDevice(@Path("deviceId") int deviceId, @Body HashMap<String, Object> body);

    }

}
