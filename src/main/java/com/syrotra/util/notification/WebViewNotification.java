/*
 * Posts a notification that, when tapped, opens the in-app web view at webUrl with the
 * notification title, the notification id and a fromNotification flag. setWebUrl must be called
 * before doAction, otherwise the url extra is null.
 */
package com.syrotra.util.notification;

import android.content.Context;
import android.content.Intent;

import com.syrotra.webview.Webview;

public class WebViewNotification extends NotificationData {

    private String webUrl;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public void doAction(Context context) {
        Notify notify = new Notify();
        Intent intent = new Intent(context, Webview.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("fromNotification", true);
        notify.sendNotification(context, title, image, description, intent);
    }


}
