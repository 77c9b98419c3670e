/*
 * Holds a push message's title, description, image and id. Callers set them through the setters
 * before calling doAction. Subclasses read the protected fields directly when they post.
 */
package com.syrotra.util.notification;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What a push message carries; each kind of notification posts it in its own way in doAction.
 */
public abstract class NotificationData {

    protected String title;

    protected String description;

    protected Bitmap image;

    protected String notificationId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Posting needs a Context. The fields hold whatever the setters last set, or null where a
     * setter was never called.
     */
    public abstract void doAction(Context context);
}
