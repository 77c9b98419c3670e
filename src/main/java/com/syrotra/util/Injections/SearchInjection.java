/*
 * Supplies the search screen's SearchService. It fails fast on a null context, then returns
 * SearchService.getInstance for that context.
 */
package com.syrotra.util.Injections;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syrotra.data.source.SearchService;

public class SearchInjection extends BaseInjection {
    public static SearchService provideService(@NonNull Context context) {
        $Gson$Preconditions.checkNotNull(context);
        return SearchService.getInstance(context);
    }
}
