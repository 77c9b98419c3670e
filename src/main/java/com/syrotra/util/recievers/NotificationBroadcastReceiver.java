/*
 * Fires one dismissal report per broadcast on RxJava's io scheduler and returns at once. Nothing
 * waits for the report or keeps its subscription.
 */
package com.syrotra.util.recievers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syrotra.data.source.FirebaseMsgService;

import io.reactivex.schedulers.Schedulers;

/**
 * Receives the "Dismiss" broadcast of a swiped-away notification and reports it with the current
 * token, as receipt is reported: only when the message had an id, results and errors ignored.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * The Disposable from subscribe is not kept, which is what CheckResult would warn about.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("notification_id");
        // TextUtils.isEmpty covers both a missing extra and an empty one.
        if (TextUtils.isEmpty(id))
            return;
        // The application context is used because the request outlives onReceive, and the
        // receiver's own context should not be held past it.
        FirebaseMsgService.getInstance(context.getApplicationContext())
                .notificationDismissed(id, FirebaseInstanceId.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        r -> {
                        },
                        e -> {
                        }
                );
    }
}
