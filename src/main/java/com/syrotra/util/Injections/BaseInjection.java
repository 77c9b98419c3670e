/*
 * Common parent of the injection classes, which hands out the scheduler provider from
 * SchedulerProvider.getInstance and holds an initialized flag.
 */
package com.syrotra.util.Injections;

import com.syrotra.util.schedulers.BaseSchedulerProvider;
import com.syrotra.util.schedulers.SchedulerProvider;

public class BaseInjection {
    boolean initialized = false;

    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }
}
