/*
 * Loads dashboard categories and featured events, and sends like votes. The read calls use a
 * Retrofit from Common.getRetrofitWithTixAuth, and votes use one from
 * Common.getRetrofitWithUserToken. Both are created in the constructor, so the base retrofit field
 * is not used by these interfaces. Each method returns an RxJava Observable whose request runs on
 * subscription.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.Category;
import com.syrotra.data.FeaturedEvent;
import com.syrotra.data.Vote;
import com.syrotra.util.Common;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class DashBoardService extends BaseService {

    DashboardAPIInterface apiInterface;
    private final InterfaceLike interfaceLike;


    public DashBoardService(Context context) {
        super(context);
        apiInterface = Common.getRetrofitWithTixAuth(context).create(DashboardAPIInterface.class);
        interfaceLike = Common.getRetrofitWithUserToken(context).create(InterfaceLike.class);
    }

    /**
     * Sends a plain GET to categories/ with no query string.
     */
    public Observable<ArrayList<Category>> getDashboardItems(long timestamp, String city) {
        return apiInterface.getDashboardItems();
    }

    /**
     * Only city reaches the request, e.g. "abc" gives events/featured_items/?city=abc, and a null
     * city drops the parameter.
     */
    public Observable<ArrayList<FeaturedEvent>> getFeaturedEvents(long timestamp, String city) {
        return apiInterface.getFeaturedEvents(city);
    }

    /**
     * Votes travel as query parameters on a GET; the boolean becomes "true" or "false", e.g.
     * votes/up/?model=event&id=7&vote=true.
     */
    public Observable<Vote> like(String model, int id, boolean vote) {
        return interfaceLike.like(model, id, vote);
    }


    public interface DashboardAPIInterface {
        @GET("categories/")
        Observable<ArrayList<Category>> getDashboardItems();

        @GET("events/featured_items/")
        Observable<ArrayList<FeaturedEvent>> getFeaturedEvents(@Query("city") String city);
    }

    public interface InterfaceLike {

        @GET("votes/up/")
        Observable<Vote> like(@Query("model") String model, @Query("id") int id, @Query("vote") boolean vote);

    }
}
