/*
 * Supplies the weekend activity screen with an EventService. It fails fast on a null context, then
 * creates a new EventService on every call.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.EventService;

public class WeekendActivityInjection extends BaseInjection {
    public static EventService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return new EventService(context);
    }
}
