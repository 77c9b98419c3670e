/*
 * Supplies the web view screen's WebviewService. It fails fast on a null context, then returns the
 * result of WebviewService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.WebviewService;

public class WebviewInjections extends BaseInjection {
    public static WebviewService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return WebviewService.getInstance(context);
    }
}
