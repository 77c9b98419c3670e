/*
 * Posts a notification that opens the dashboard screen when tapped, passing the inherited
 * notificationId and a fromNotification flag, and showing the inherited title, description and
 * image through Notify.
 */
package com.syrotra.util.notification;

import android.content.Context;
import android.content.Intent;

import com.syrotra.dashboard.DashboardActivity;

public class BasicNotification extends NotificationData {


    @Override
    public void doAction(Context context) {
        Notify notify = new Notify();
        Intent intent = new Intent();
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("fromNotification", true);
        intent.setClass(context, DashboardActivity.class);
        notify.sendNotification(context, title, image, description, intent);
    }
}
