/*
 * Supplies non-null RxJava schedulers for computation, I/O and UI work through one interface.
 */
package com.syrotra.util.schedulers;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();
}
