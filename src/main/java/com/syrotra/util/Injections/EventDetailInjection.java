/*
 * Supplies the event detail service. It fails fast on a null context, then constructs a new
 * EventDetailService on every call, so no instance is shared.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.EventDetailService;

public class EventDetailInjection extends BaseInjection {
    public static EventDetailService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return new EventDetailService(context);
    }
}
