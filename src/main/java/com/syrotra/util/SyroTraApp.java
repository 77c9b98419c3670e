/*
 * Runs once at process start. It subscribes this device to the "android_production" Firebase
 * messaging topic and registers a NotificationBroadcastReceiver for the "Dismiss" action. That
 * receiver is registered on the application itself, so it is not tied to any activity.
 */
package com.syrotra.util;

import android.app.Application;
import android.content.IntentFilter;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syrotra.util.recievers.NotificationBroadcastReceiver;

public class SyroTraApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic("android_production");

        NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        registerReceiver(notificationBroadcastReceiver, new IntentFilter("Dismiss"));
    }
}
