/*
 * Wraps one static RequestManagerRetriever. with() only looks up or creates the manager for the
 * context and casts it.
 */
package com.syrotra.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Entry point for Glide requests typed as GlideRequests. Its retriever ties each manager to the
 * lifecycle of the activity or fragment behind the context (or of the application), as
 * Glide.with does, but builds GlideRequests.
 */
public final class GlideApp {

    /**
     * GlideRequests::new is the factory for every manager built, which is why the cast in with()
     * holds.
     */
    private static final RequestManagerRetriever retriever = new RequestManagerRetriever(GlideRequests::new);

    /**
     * No instances; all use goes through with().
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) retriever.get(context);
    }
}
