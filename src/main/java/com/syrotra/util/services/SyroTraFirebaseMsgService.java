/*
 * Handles incoming Firebase data messages. It reads the notification id, action, title, text and
 * an optional image URL from the payload, reports receipt of the id to the backend, and then
 * builds a basic or an event notification depending on the action. Glide's get() downloads the
 * image synchronously, blocking until the bitmap arrives or the load fails. If an exception occurs
 * while reading, the fields already read are kept, and the finally block still posts the
 * notification.
 */
package com.syrotra.util.services;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.util.Common;
import com.syrotra.util.notification.BasicNotification;
import com.syrotra.util.notification.EventNotification;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SyroTraFirebaseMsgService extends FirebaseMessagingService {

    /**
     * Kept as a field but reset at the start of every message, so an image from an earlier message
     * never carries over.
     */
    Bitmap image = null;

    final String textKey = "text";
    final String imageKey = "image";
    final String titleKey = "title";
    final String actionKey = "action";
    final String notificationIdKey = "notification_id";


    @Override
    public void onMessageReceived(RemoteMessage message) {
        image = null;
        Common.log(message.getData() + "");
        Common.log(message.getFrom() + "");
        // These empty defaults mean that a payload without an action matches neither case below,
        // and nothing is posted.
        String msg = "";
        String title = "";
        String action = "";
        String notificationId = "";

        Map<String, String> mapData = message.getData();
        if (message != null) {
            try {
                if (mapData.containsKey(notificationIdKey)) {
                    notificationId = mapData.get(notificationIdKey);
                    // Receipt is reported as soon as an id is present and before the action is
                    // checked, so messages that end up posting nothing are still acknowledged.
                    notifyReceived(mapData.get(notificationIdKey));
                }
                if (mapData.containsKey(actionKey))
                    action = mapData.get(actionKey);
                if (mapData.containsKey(titleKey))
                    title = mapData.get(titleKey);
                if (mapData.containsKey(textKey))
                    msg = mapData.get(textKey);
                if (mapData.containsKey(imageKey)) {
                    // An empty image value is skipped; otherwise the bitmap is loaded at 570 by
                    // 350 pixels and later becomes the big picture.
                    if (!TextUtils.isEmpty(mapData.get(imageKey))) {
                        image = Glide.with(this)
                                .asBitmap()
                                .load(mapData.get(imageKey))
                                .into(570, 350)
                                .get();
                    }
                }
            } catch (Exception e) {
                // A failed image download ends up here with image still null, so the notification
                // is posted text-only with the title and text already read.
                e.printStackTrace();
            } finally {
                // A missing or empty title falls back to "SyroTra".
                if (TextUtils.isEmpty(title)) title = "SyroTra";
                // Only "basic" and "event" produce a notification; for example, data {action:
                // basic, title: Hi, text: Body} yields a dashboard notification titled Hi with the
                // body Body.
                switch (action) {
                    case "basic":
                        BasicNotification notification = new BasicNotification();
                        notification.setTitle(title);
                        notification.setDescription(msg);
                        notification.setImage(image);
                        notification.setNotificationId(notificationId);
                        notification.doAction(getApplicationContext());
                        break;
                    case "event":
                        EventNotification eventNotification = new EventNotification();
                        eventNotification.setEventSlug(mapData.get("event"));
                        eventNotification.setTitle(title);
                        eventNotification.setDescription(msg);
                        eventNotification.setImage(image);
                        eventNotification.setNotificationId(notificationId);
                        // An event message without an event slug builds the notification object
                        // but never posts it.
                        if (!TextUtils.isEmpty(mapData.get("event")))
                            eventNotification.doAction(getApplicationContext());
                        break;
                }
            }
            return;
        }
        if (TextUtils.isEmpty(title)) title = "SyroTra";
        switch (action) {
            case "basic":
                BasicNotification notification = new BasicNotification();
                notification.setTitle(title);
                notification.setDescription(msg);
                notification.setImage(image);
                notification.setNotificationId(notificationId);
                notification.doAction(getApplicationContext());
                break;
            case "event":
                EventNotification eventNotification = new EventNotification();
                eventNotification.setEventSlug(mapData.get("event"));
                eventNotification.setTitle(title);
                eventNotification.setDescription(msg);
                eventNotification.setImage(image);
                eventNotification.setNotificationId(notificationId);
                if (!TextUtils.isEmpty(mapData.get("event")))
                    eventNotification.doAction(getApplicationContext());
                break;
        }
    }

    /**
     * Sends the backend the received notification id together with the current instance token on
     * the I/O scheduler. The result, the error and the completion are all ignored, so a failed
     * report is neither logged nor retried here.
     */
    @SuppressLint("CheckResult")
    private void notifyReceived(String id) {
        FirebaseMsgService.getInstance(getApplicationContext())
                .notificationRecieved(id, FirebaseInstanceId.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        r -> {
                        },
                        e -> {
                        },
                        () -> {
                        }
                )
        ;
    }
}
