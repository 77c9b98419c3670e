/*
 * Handles password and social sign-in, sign-up, OTP request and check, and password reset. It also
 * covers city and interest lists, interest sync and fetching user details. Two Retrofit clients
 * share the base URL: the one from BaseService backs apiInterface, and a second one built here
 * with a BASIC logging interceptor and 150-second read and connect timeouts backs
 * loggingApiInterface. Google, Facebook and user-detail calls go through the second client, and
 * all other calls through the first. getInstance creates one shared instance through the private
 * constructor and keeps the first Context it receives. Every method returns an Observable that
 * sends its request on subscription.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.google.gson.JsonObject;
import com.syrotra.data.City;
import com.syrotra.data.Interest;
import com.syrotra.data.SyrotraUser;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class OnBoardService extends BaseService {
    private static OnBoardService sOnBoardService = null;
    /**
     * Second Retrofit, built in the constructor; unlike the base one, it does not use
     * Common.getHttpClient.
     */
    private final Retrofit logginRetrofit;
    /**
     * This initializer runs after super(context) and before the constructor body, so retrofit is
     * ready and apiInterface exists before the second client is built.
     */
    private OnBoardScreenApiInterface apiInterface = retrofit.create(OnBoardScreenApiInterface.class);
    private OnBoardScreenApiInterface loggingApiInterface;

    private OnBoardService(Context context) {
        super(context);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only request lines and status codes; bodies and headers carry auth tokens
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 150 seconds; OkHttp's own default for each is 10 seconds.
        builder.addInterceptor(logging)
                .readTimeout(150, TimeUnit.SECONDS)
                .connectTimeout(150, TimeUnit.SECONDS);


        // Reads the same system property as BaseService, so both clients target the same host and
        // an override must also end in "/".
        logginRetrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.ticketing.url", "https://ticketing.example/api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();


        loggingApiInterface = logginRetrofit.create(OnBoardScreenApiInterface.class);

    }

    public static OnBoardService getInstance(Context context) {
        // No locking; concurrent first calls can each build an instance, and the last one stored
        // wins.
        if (sOnBoardService == null) {
            sOnBoardService = new OnBoardService(context);
        }
        return sOnBoardService;
    }

    /**
     * Uses the logging client, so this request gets the 150-second timeouts.
     */
    public Observable<JsonObject> googleSignin(HashMap<String, String> body) {
        return loggingApiInterface.googleLogin(body);
    }

    public Observable<JsonObject> facebookSignin(HashMap<String, String> body) {
        return loggingApiInterface.facebookSignin(body);
    }

    /**
     * Goes through the base client, with no logging and its default timeouts.
     */
    public Observable<JsonObject> verifyOtp(HashMap<String, String> body) {
        return apiInterface.verifyOtp(body);
    }

    /**
     * The Gson converter serializes a String body as a JSON string literal, so phone 12345 is sent
     * as "12345" with the quotes.
     */
    public Observable<JsonObject> requestOtp(String phone) {
        return apiInterface.requestOtp(phone);
    }

    public Observable<JsonObject> recoverPassword(HashMap<String, String> loginParams) {
        return apiInterface.recoverPassword(loginParams);
    }

    public Observable<ArrayList<City>> getCities() {
        return apiInterface.getCities();
    }

    public Observable<ArrayList<Interest>> getInterest() {
        return apiInterface.getInterest();
    }

    /**
     * Object values let the map carry lists or numbers as well as strings, and Gson serializes
     * each by its runtime type.
     */
    public Observable<JsonObject> syncInterests(HashMap<String, Object> postParams) {
        return apiInterface.syncInterests(postParams);
    }

    public Observable<JsonObject> signIn(HashMap<String, String> signupParams) {


        // Posts the map as JSON to rest-auth/v2/login/, even though the parameter is named
        // signupParams.
        return apiInterface.signIn(signupParams);
    }

    public Observable<JsonObject> signUp(HashMap<String, String> signupParams) {

        return apiInterface.signUp(signupParams);
    }

    /**
     * The token becomes the Authorization header exactly as given, so any scheme prefix must
     * already be in it; Retrofit omits the header when token is null.
     */
    public Observable<SyrotraUser> userDetails(String token) {
        return loggingApiInterface.userDetails(token);
    }

    interface OnBoardScreenApiInterface {
        @POST("rest-auth/v2/login/")
        Observable<JsonObject> signIn(@Body HashMap<String, String> body);

        @POST("rest-auth/registration/v2/")
        Observable<JsonObject> signUp(@Body HashMap<String, String> body);

        /**
         * Paths without a leading slash resolve relative to the base URL, e.g. the default base
         * gives .../api/v1/verifyOtp.
         */
        @POST("verifyOtp")
        Observable<JsonObject> verifyOtp(@Body HashMap<String, String> body);

        @POST("requestOtp")
        Observable<JsonObject> requestOtp(@Body String body);

        @POST("rest-auth/password/reset/")
        Observable<JsonObject> recoverPassword(@Body HashMap<String, String> body);


        @GET("cities/")
        Observable<ArrayList<City>> getCities();

        @GET("interestList")
        Observable<ArrayList<Interest>> getInterest();

        @POST("syncInterests")
        Observable<JsonObject> syncInterests(@Body HashMap<String, Object> postParams);

        @POST("rest-auth/google/")
        Observable<JsonObject> googleLogin(@Body HashMap<String, String> body);

        @POST("rest-auth/facebook/")
        Observable<JsonObject> facebookSignin(@Body HashMap<String, String> body);

        /**
         * Response is mapped straight into SyrotraUser by Gson, unlike the other auth calls, which
         * return a raw JsonObject.
         */
        @GET("rest-auth/user/")
        Observable<SyrotraUser> userDetails(@Header("Authorization") String token);

    }
}
