/*
 * Gathers stateless helpers and one shared OkHttpClient. The client is built lazily, once. Each
 * Retrofit factory derives a client from it with newBuilder and adds an interceptor that reads the
 * token from SharedPrefManager on every request. getRetrofit then builds a new Retrofit with Gson
 * conversion and RxJava2 call adapters.
 */
package com.syrotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.syrotra.data.source.local.SharedPrefManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Helpers shared by the screens and services.
 */
public class Common {

    /**
     * The terms and conditions, one {title, value} object per entry, in the order shown.
     */
    public static final String terms = "["
            + "{\"title\":\"Tickets\",\"value\":\"A ticket admits its holder to the event, date and venue printed on it.\"},"
            + "{\"title\":\"Cancellation\",\"value\":\"Booked tickets are not cancelled or refunded unless the organiser cancels the event.\"}"
            + "]";

    /**
     * Written only inside the synchronized getHttpClient, so the process holds one client.
     */
    private static OkHttpClient sHttpClient;

    public static void log(String message) {
        // String.valueOf turns a null message, such as a null exception message, into the text
        // null, so Log.d is never given null.
        Log.d("SyroTra", String.valueOf(message));
    }

    /**
     * A null value shows as empty text.
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    /**
     * Upper-cases the first letter of each word and leaves the rest as it is, e.g. "pune, goa"
     * gives "Pune, Goa". Null or empty text is returned unchanged.
     */
    public static String capitalizeText(String text) {
        // Only a character after whitespace counts as a word start, so "rock-n-roll band" gives
        // "Rock-n-roll Band". Letters already upper-case stay as they are.
        if (TextUtils.isEmpty(text))
            return text;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i == 0 || Character.isWhitespace(text.charAt(i - 1)))
                c = Character.toUpperCase(c);
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * The lowest of the prices given, as the server wrote it. A null, empty or non-numeric field
     * holds no price; with no price at all the result is "".
     */
    public static String getMinimumPrice(String startingItemPrice, String startingVariationPrice, String maxItemPrice,
                                         String maxVariationPrice) {
        String minimum = "";
        // The maximum start means the first parsed price always replaces it. minimum keeps the
        // trimmed text, so "10.50" stays "10.50" and is not turned into a number.
        double minimumValue = Double.MAX_VALUE;
        for (String price : new String[]{startingItemPrice, startingVariationPrice, maxItemPrice, maxVariationPrice}) {
            if (TextUtils.isEmpty(price))
                continue;
            try {
                double value = Double.parseDouble(price.trim());
                // Strictly less keeps the first of equal prices. Example: "500", null, "abc", "
                // 250 ". 500 is taken first, null and "abc" are skipped, then 250 is lower, so
                // "250" is returned.
                if (value < minimumValue) {
                    minimumValue = value;
                    minimum = price.trim();
                }
            } catch (NumberFormatException e) {
                // Not a price.
            }
        }
        return minimum;
    }

    public static void dismissKeyboard(Activity activity) {
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The installed versionCode, compared with the version remote config announces.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 signals that the package lookup failed.
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The client BaseService's retrofit shares: built once, logging request lines and status
     * codes only, as headers and bodies carry tokens.
     */
    public static synchronized OkHttpClient getHttpClient() {
        // Derived clients made with newBuilder share this client's connection pool and its logging
        // interceptor.
        if (sHttpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            sHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();
        }
        return sHttpClient;
    }

    /**
     * Catalogue reads: the stored token goes as Authorization while the user is logged in, so the
     * server can fill is_liked and favourites; logged out, requests go without it.
     */
    public static Retrofit getRetrofitWithTixAuth(Context context) {
        // The login flag is read on each request, not when the client is built, so one Retrofit
        // follows logins and logouts. Interceptors run in the order added, so the logging one sees
        // the request before this header is set.
        OkHttpClient client = getHttpClient().newBuilder().addInterceptor(chain -> {
            SharedPrefManager prefManager = SharedPrefManager.getInstance(context);
            Request request = chain.request();
            if (prefManager.getIsLoggedIn())
                request = request.newBuilder().header("Authorization", prefManager.getToken()).build();
            return chain.proceed(request);
        }).build();
        return getRetrofit(client);
    }

    /**
     * Votes: every request carries the stored token as Authorization.
     */
    public static Retrofit getRetrofitWithUserToken(Context context) {
        // The token is read per request and sent whether or not the user is logged in.
        OkHttpClient client = getHttpClient().newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", SharedPrefManager.getInstance(context).getToken()).build())).build();
        return getRetrofit(client);
    }

    /**
     * Builds a new Retrofit on every call. The base URL comes from the syrotra.ticketing.url
     * system property when it is set, otherwise from the default given here.
     */
    private static Retrofit getRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.ticketing.url", "https://ticketing.example/api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }
}
