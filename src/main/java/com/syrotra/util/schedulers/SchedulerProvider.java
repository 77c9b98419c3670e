/*
 * A lazily created singleton whose methods return the shared RxJava and RxAndroid schedulers. It
 * keeps no state of its own, and every caller gets the same threads.
 */
package com.syrotra.util.schedulers;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app runs on: RxJava's computation and io pools, and Android's main thread for
 * ui.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    private static SchedulerProvider sInstance;

    private SchedulerProvider() {
    }

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized SchedulerProvider getInstance() {
        if (sInstance == null) {
            sInstance = new SchedulerProvider();
        }
        return sInstance;
    }

    @NonNull
    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @NonNull
    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler ui() {
        // Work observed on this scheduler runs on the main looper, where views may be touched.
        return AndroidSchedulers.mainThread();
    }
}
