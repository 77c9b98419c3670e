/*
 * Lazily created singleton holding a Retrofit client for the geocoding service. getCity sends a
 * GET to a full URL and returns the parsed SyrotraLocation as an Observable.
 */
package com.syrotra.location;

import android.content.Context;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class LocationController {

    private static LocationController sLocationController;
    private LocationApi mLocationApi;

    private LocationController(Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        // The base URL comes from the syrotra.geocode.url system property, falling back to the
        // default, and Retrofit requires it to end with a slash. Because getCity passes an
        // absolute URL through @Url, that URL replaces the base for the request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.geocode.url", "https://maps.googleapis.com/maps/api/geocode/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        mLocationApi = retrofit.create(LocationApi.class);
    }

    public static LocationController getInstance(Context context) {
        // Once the instance exists, later calls return it unchanged whatever context they pass.
        if (sLocationController == null) {
            sLocationController = new LocationController(context);
        }
        return sLocationController;
    }

    LocationApi getLocationApi() {
        return mLocationApi;

    }

    public Observable<SyrotraLocation> getCity(String url) {
        return mLocationApi.getCity(url);
    }

    /**
     * Uses for api calls get current location
     */
    interface LocationApi {
        @GET
        Observable<SyrotraLocation> getCity(@Url String url);
    }

}
