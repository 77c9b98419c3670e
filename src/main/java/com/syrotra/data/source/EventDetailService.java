/*
 * Fetches one event's detail by slug and sends like votes. The detail call uses the Retrofit from
 * Common.getRetrofitWithTixAuth, and votes use the one from Common.getRetrofitWithUserToken. Both
 * interfaces are created in the constructor, and each method returns an Observable whose request
 * runs on subscription.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.Event;
import com.syrotra.data.Vote;
import com.syrotra.util.Common;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class EventDetailService extends BaseService {


    EventDetailAPIInterface retrofitInterface;
    InterfaceLike interfaceLike;

    public EventDetailService(Context context) {
        super(context);
        retrofitInterface = Common.getRetrofitWithTixAuth(context).create(EventDetailAPIInterface.class);
        interfaceLike = Common.getRetrofitWithUserToken(context).create(InterfaceLike.class);

    }

    /**
     * Always adds expand=pages, e.g. slug "x" gives events/x/detail/?expand=pages; Retrofit
     * URL-encodes the slug, so a "/" inside it becomes %2F.
     */
    public Observable<Event> getDetail(String slug) {
        return retrofitInterface.getEventDetail(slug, "pages");
    }

    public Observable<Vote> like(String model, int id, boolean vote) {
        return interfaceLike.like(model, id, vote);
    }

    interface EventDetailAPIInterface {

        @GET("events/{slug}/detail/")
        Observable<Event> getEventDetail(@Path("slug") String slug, @Query("expand") String pages);
    }

    /**
     * Declares the same votes/up/ call as the other services, but as its own nested type.
     */
    public interface InterfaceLike {

        @GET("votes/up/")
        Observable<Vote> like(@Query("model") String model, @Query("id") int id, @Query("vote") boolean vote);

    }
}
