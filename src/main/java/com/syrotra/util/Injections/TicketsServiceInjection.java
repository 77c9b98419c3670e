/*
 * Supplies the tickets screen's TicketsService. It fails fast on a null context, then returns the
 * result of TicketsService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.TicketsService;

public class TicketsServiceInjection extends BaseInjection {
    public static TicketsService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return TicketsService.getInstance(context);
    }
}
