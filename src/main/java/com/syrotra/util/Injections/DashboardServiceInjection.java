/*
 * Supplies the dashboard's service. It fails fast on a null context, then builds a new
 * DashBoardService on each call rather than reusing one.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.DashBoardService;

public class DashboardServiceInjection extends BaseInjection {
    public static DashBoardService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return new DashBoardService(context);
    }
}
