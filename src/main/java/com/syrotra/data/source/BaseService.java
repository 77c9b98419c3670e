/*
 * Base for the network services. The constructor fetches the shared SharedPrefManager and builds
 * one Retrofit with Gson conversion, RxJava2 call adapting and the OkHttp client from
 * Common.getHttpClient. The base URL is read from the system property syrotra.ticketing.url, with
 * a fixed default when the property is unset.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseService {

    /**
     * Assigned in the constructor, so subclass field initializers that call retrofit.create run
     * after it is set, because Java runs the superclass constructor first.
     */
    public Retrofit retrofit;
    SharedPrefManager prefManager;


    public BaseService(Context context) {
        prefManager = SharedPrefManager.getInstance(context);

        // Retrofit rejects a base URL that does not end in "/", so an override in the system
        // property needs the trailing slash.
        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("syrotra.ticketing.url", "https://ticketing.example/api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getHttpClient())
                .build();


    }

    public SharedPrefManager getPrefManager() {
        return prefManager;
    }
}
