/*
 * Lists events, date filters and the user's favourites, and sends like votes. Listing, filter and
 * favourites calls go through the Retrofit from Common.getRetrofitWithTixAuth, and votes go
 * through Common.getRetrofitWithUserToken. Events can be requested either by named query
 * parameters or by a URL passed unchanged through @Url. Retrofit resolves a relative URL against
 * the base URL and uses an absolute one as given. Every method returns an Observable whose request
 * runs on subscription.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.EventList;
import com.syrotra.data.FilterItem;
import com.syrotra.data.Vote;
import com.syrotra.util.Common;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class EventService extends BaseService {
    private APIInterface apiInterface;
    private APIInterfaceLike apiInterfaceLike;

    public EventService(Context context) {
        super(context);
        apiInterface = Common.getRetrofitWithTixAuth(context).create(APIInterface.class);
        apiInterfaceLike = Common.getRetrofitWithUserToken(context).create(APIInterfaceLike.class);
    }

    /**
     * city, category, day and term map to the query names city, category, day and search, and null
     * values are dropped. For example, getEvents(0, "abc", null, "today", null) requests
     * events/?city=abc&day=today.
     */
    public Observable<EventList> getEvents(long timestamp, String city, String category, String day, String term) {
        return apiInterface.getWeekendPlan(city, category, day, term);
    }

    /**
     * The argument replaces the whole request URL, e.g. "events/?page=2" resolves against the base
     * URL, while a full https URL is used unchanged.
     */
    public Observable<EventList> getEvents(String urlOrSlug) {
        return apiInterface.getWeekendPlan(urlOrSlug);
    }

    public Observable<ArrayList<FilterItem>> getDateFilters() {
        return apiInterface.getDateFilters();
    }

    public Observable<Vote> like(String model, int id, boolean vote) {
        return apiInterfaceLike.like(model, id, vote);
    }

    public Observable<EventList> getFavourites() {
        return apiInterface.getFavourites();
    }

    public interface APIInterface {
        @GET("events/")
        Observable<EventList> getWeekendPlan(@Query("city") String city, @Query("category") String category, @Query("day") String day, @Query("search") String search);

        @GET
        Observable<EventList> getWeekendPlan(@Url String urlOrSlug);

        @GET("filters/")
        Observable<ArrayList<FilterItem>> getDateFilters();

        /**
         * Takes no parameters; which user's list comes back depends on the auth the Tix-auth
         * Retrofit attaches.
         */
        @GET("events/user_bucketlist/")
        Observable<EventList> getFavourites();
    }

    public interface APIInterfaceLike {

        @GET("votes/up/")
        Observable<Vote> like(@Query("model") String model, @Query("id") int id, @Query("vote") boolean vote);

    }

}
