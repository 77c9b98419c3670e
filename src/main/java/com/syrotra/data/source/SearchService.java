/*
 * Looks up events by free text through the Retrofit instance inherited from BaseService, kept as a
 * single lazily created instance.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.EventList;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchService extends BaseService {

    private static SearchService sSearchService;
    private SearchScreenApiInterfce searchScreenApiInterfce;

    private SearchService(Context context) {
        super(context);
        searchScreenApiInterfce = retrofit.create(SearchScreenApiInterfce.class);
    }

    public static SearchService getInstance(Context context) {
        if (sSearchService == null) {
            sSearchService = new SearchService(context);
        }
        return sSearchService;
    }

    /**
     * Asks for at most 50 matching events. The city query is passed as null, which Retrofit leaves
     * out of the URL, so no city filter is sent.
     */
    public Observable<EventList> getSearchResult(String search, String slug) {
        return searchScreenApiInterfce.getSearchResult(search, null, 50);
    }

    interface SearchScreenApiInterfce {
        @GET("events/")
        Observable<EventList> getSearchResult(@Query("search") String search, @Query("city") String slug, @Query("limit") int limit);
    }
}
