/*
 * Provides two startup calls, a status check and the category list, through the Retrofit instance
 * inherited from BaseService. Their results have the types that SharedPrefManager.saveStatus and
 * saveCategories accept.
 */
package com.syrotra.data.source;

import android.content.Context;

import com.syrotra.data.Category;
import com.syrotra.data.CheckStatusResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;

public class SplashService extends BaseService {
    private static SplashService sSplashService;
    SplashAPIInterface apiInterface;

    public SplashService(Context context) {
        super(context);
        apiInterface = retrofit.create(SplashAPIInterface.class);

    }

    /**
     * The instance is created on the first call and reused afterwards, whatever context later
     * callers pass.
     */
    public static SplashService getInstance(Context context) {
        if (sSplashService == null) {
            sSplashService = new SplashService(context);
        }
        return sSplashService;
    }

    public Observable<CheckStatusResponse> getCheckFlow(long timestamp) {
        return apiInterface.checkStatus();
    }

    public Observable<ArrayList<Category>> getCategories(long timestamp) {
        return apiInterface.getCategories();
    }

    public interface SplashAPIInterface {
        /**
         * This is a POST with no body, and its relative path has no trailing slash.
         */
        @POST("checkStatus")
        Observable<CheckStatusResponse> checkStatus();


        @GET("categories/")
        Observable<ArrayList<Category>> getCategories();
    }

}
