/*
 * Fetches all cities or searches them by term through the Retrofit built in BaseService. Each call
 * returns an RxJava Observable, and the HTTP request runs only when the Observable is subscribed.
 * getInstance lazily creates one shared instance and keeps it, along with the Context of the first
 * call; later contexts are ignored.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.City;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class CityService extends BaseService {

    private static CityService sCityService = null;
    /**
     * Field initializers run after super(context), so retrofit is already built here.
     */
    private final CityScreenApiInterfce apiInterface = retrofit.create(CityScreenApiInterfce.class);

    /**
     * Public, so callers can still create instances apart from the shared one.
     */
    public CityService(Context context) {
        super(context);
    }

    public static CityService getInstance(Context context) {
        // No locking; two threads arriving together can each build an instance, and the last
        // assignment wins.
        if (sCityService == null) {
            sCityService = new CityService(context);
        }

        return sCityService;
    }

    public Observable<ArrayList<City>> getCities() {
        return apiInterface.getCities();
    }

    /**
     * Sent as query parameter "term", e.g. "ab" gives search/city/?term=ab; Retrofit drops the
     * parameter when term is null.
     */
    public Observable<ArrayList<City>> searchCities(String term) {
        return apiInterface.searchCities(term);
    }

    interface CityScreenApiInterfce {

        @GET("cities/")
        Observable<ArrayList<City>> getCities();

        @GET("search/city/")
        Observable<ArrayList<City>> searchCities(@Query("term") String term);

    }


}
