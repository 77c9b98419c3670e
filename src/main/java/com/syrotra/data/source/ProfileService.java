/*
 * Sends profile edits and profile photo uploads to the events API through a Retrofit client that
 * the constructor builds with its own OkHttp stack instead of the one from BaseService. The
 * constructor sets a logging interceptor, 60-second read and connect timeouts and an
 * authenticator, then creates the ProfileAPIInterface proxy that both public methods forward to.
 * The single instance from getInstance keeps the first Context it was given, and the authenticator
 * later uses that Context to read the token and to start the login screen.
 */
package com.syrotra.data.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.login_screen.LoginScreen;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class ProfileService extends BaseService {
    private static ProfileService sProfileService;
    ProfileAPIInterface apiInterface;
    private Context mContext;

    public ProfileService(Context context) {
        super(context);
        mContext = context;


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        // OkHttp calls this when a response demands authentication. If the request already carried
        // an Authorization header, the token was refused: the stored session is cleared, the login
        // screen starts in a fresh task with the "unauthorized" extra, and the current screen is
        // finished. A request without the header is retried once with the stored token, because a
        // second refusal takes the first branch.
        httpClient.authenticator((route, response) -> {
            if (response.request().header("Authorization") != null) {
                SharedPrefManager.getInstance(mContext).logout();
                Intent intent = new Intent(mContext, LoginScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("unauthorized", true);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
                return null; // Null indicates no attempt to authenticate.
            } else {
                return response.request().newBuilder().addHeader("Authorization", SharedPrefManager.getInstance(mContext).getToken()).build();
            }
        });

        // The base URL comes from the syrotra.events.url system property when it is set, otherwise
        // from the built-in default. Retrofit requires it to end with a slash so that the relative
        // paths below resolve under it.
        apiInterface = new Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.events.url", "https://events.example/api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
                .create(ProfileAPIInterface.class);


    }

    /**
     * Later calls ignore their context and return the instance built on the first call.
     */
    public static ProfileService getInstance(Context context) {
        if (sProfileService == null) {
            sProfileService = new ProfileService(context);
        }
        return sProfileService;
    }

    /**
     * The user's pk fills the {Id} path segment, so body must carry the pk of the account being
     * edited.
     */
    public Observable<SyrotraUser> updateProfile(final String authorization, SyrotraUser body) {
        return apiInterface.updateProfile(authorization, body, body.getPk());
    }

    public Observable<com.google.gson.JsonObject> updateProfilePic(final String authorization, final MultipartBody.Part file, final RequestBody description, final int pk) {
        return apiInterface.updateProfilePic(authorization, file, pk);
    }


    public interface ProfileAPIInterface {
        @PATCH("users/{Id}/")
        Observable<SyrotraUser> updateProfile(@Header("Authorization") String authorization, @Body SyrotraUser body, @Path("Id") int profileId);


        @Multipart
        @POST("users/{Id}/update_photo/")
        Observable<com.google.gson.JsonObject> updateProfilePic(@Header("Authorization") String authorization, @Part MultipartBody.Part file, @Path("Id") int pk);

    }
}
