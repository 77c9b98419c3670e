/*
 * Narrows the return type of three option setters so chaining stays on GlideRequest. Each setter
 * takes the options from getMutableOptions, applies the change, stores the result back in
 * requestOptions and returns this. Later setters and the final into() therefore see every change.
 */
package com.syrotra.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request builder GlideRequests hands out: a RequestBuilder whose option setters keep the
 * GlideRequest type, so chains like load(url).placeholder(id).error(id).into(view) compile.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so requests are created only inside com.syrotra.util.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * CheckResult makes lint flag a call whose returned request is dropped, even though the same
     * object comes back.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        requestOptions = getMutableOptions().error(resourceId);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are in pixels, as RequestOptions.override takes them.
        requestOptions = getMutableOptions().override(width, height);
        return this;
    }
}
