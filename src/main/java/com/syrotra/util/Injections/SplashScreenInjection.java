/*
 * Supplies the splash screen's SplashService. It fails fast on a null context, then returns the
 * result of SplashService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.SplashService;

public class SplashScreenInjection extends BaseInjection {
    public static SplashService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return SplashService.getInstance(context);
    }
}
