/*
 * Supplies the onboarding screen's OnBoardService. It fails fast on a null context, then returns
 * the result of OnBoardService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.OnBoardService;

public class OnBoardScreenServiceInjection extends BaseInjection {
    public static OnBoardService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return OnBoardService.getInstance(context);
    }
}
