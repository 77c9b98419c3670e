/*
 * Null-checks the context with Glide's precondition helper, then returns
 * LocationController.getInstance(context). Because it extends BaseInjection, callers can reach the
 * scheduler provider through this class too.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;
import com.syrotra.location.LocationController;

/**
 *  Responsible for the Injection of Location Controller's object
 *
 */

public class LocationServiceInjection extends BaseInjection {

    public static LocationController provideLocationService(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return LocationController.getInstance(context);
    }
}
