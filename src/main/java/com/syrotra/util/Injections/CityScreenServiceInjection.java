/*
 * Supplies the city screen's CityService. It fails fast on a null context, then returns whatever
 * CityService.getInstance gives for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.CityService;

public class CityScreenServiceInjection extends BaseInjection {
    public static CityService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return CityService.getInstance(context);
    }
}
