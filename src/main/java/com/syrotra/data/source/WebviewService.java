/*
 * Downloads a document from any URL through the Retrofit instance inherited from BaseService, held
 * as a single lazily created instance.
 */
package com.syrotra.data.source;

import android.content.Context;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class WebviewService extends BaseService {

    private static WebviewService sWebviewService;
    private final WebViewApiInterfce apiInterface;

    public WebviewService(Context context) {
        super(context);
        apiInterface = retrofit.create(WebViewApiInterfce.class);

    }

    public static WebviewService getInstance(Context context) {
        if (sWebviewService == null) {
            sWebviewService = new WebviewService(context);
        }
        return sWebviewService;
    }

    public Observable<ResponseBody> getPdf(String url) {
        return apiInterface.getPdf(url);
    }

    interface WebViewApiInterfce {
        @GET
        @Streaming
        Observable<ResponseBody> getPdf(@Url String url);

    }
}
