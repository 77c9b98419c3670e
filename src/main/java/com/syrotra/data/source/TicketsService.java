/*
 * Fetches a user's tickets from the events API using a Retrofit client built in the constructor
 * rather than the one from BaseService. The client has a logging interceptor, 60-second read and
 * connect timeouts and an authenticator. The resulting TicketAPIInterface proxy is the only route
 * to the network, and getTickets forwards the pk and the authorization header to it unchanged.
 * getInstance keeps the first instance it builds and reuses it.
 */
package com.syrotra.data.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrotra.data.Ticket;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.login_screen.LoginScreen;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public class TicketsService extends BaseService {
    private static TicketsService sTicketsService;
    private TicketAPIInterface apiInterface;


    public TicketsService(Context context) {
        super(context);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        // On an authentication challenge, a request that already sent an Authorization header
        // means the stored token was refused. The session is then cleared through
        // SharedPrefManager.logout, the login screen opens in a new task flagged "unauthorized",
        // and returning null stops OkHttp from retrying. Without the header, the request is
        // retried once with the stored "Token ..." value.
        httpClient.authenticator((route, response) -> {
            if (response.request().header("Authorization") != null) {
                SharedPrefManager.getInstance(context).logout();
                Intent intent = new Intent(context, LoginScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("unauthorized", true);
                context.startActivity(intent);
                ((Activity) context).finish();
                return null; // Null indicates no attempt to authenticate.
            } else {
                return response.request().newBuilder().addHeader("Authorization", SharedPrefManager.getInstance(context).getToken()).build();
            }
        });

        // The base URL follows the same rule as in ProfileService: the syrotra.events.url system
        // property, else the default.
        apiInterface = new Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.events.url", "https://events.example/api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
                .create(TicketAPIInterface.class);

    }

    public static TicketsService getInstance(Context context) {
        if (sTicketsService == null) {
            sTicketsService = new TicketsService(context);
        }
        return sTicketsService;
    }

    public Observable<ArrayList<Ticket>> getTickets(final int pk, final String authorization) {
        return apiInterface.getTickets(pk, authorization);
    }

    public interface TicketAPIInterface {
        /**
         * Resolved against the events base URL. The id is the user's pk, which SharedPrefManager
         * stores under "notificationId".
         */
        @GET("users/{pk}/tickets/")
        Observable<ArrayList<Ticket>> getTickets(@Path("pk") int pk, @Header("Authorization") String authorization);

    }
}
