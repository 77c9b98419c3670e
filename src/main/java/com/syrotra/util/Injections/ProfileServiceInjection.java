/*
 * Supplies the profile screen's ProfileService. It fails fast on a null context, then returns the
 * result of ProfileService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.ProfileService;

public class ProfileServiceInjection extends BaseInjection {
    public static ProfileService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return ProfileService.getInstance(context);
    }
}
