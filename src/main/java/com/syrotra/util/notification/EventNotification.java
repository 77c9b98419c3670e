/*
 * Fetches an event by its slug and posts a notification that opens the event detail screen with
 * that event attached. The notification is built inside the success callback, so nothing appears
 * until the fetch returns. A failed fetch falls into the empty error handler, and no notification
 * is shown.
 */
package com.syrotra.util.notification;

import android.content.Context;
import android.content.Intent;

import com.syrotra.data.source.EventDetailService;
import com.syrotra.event_detail.EventDetailActivity;

public class EventNotification extends NotificationData {

    private int id;
    private String eventSlug;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    @Override
    public void doAction(Context context) {
        // eventSlug must be set before doAction runs; the message service only calls doAction when
        // the event value in the payload is non-empty.
        EventDetailService service = new EventDetailService(context);
        service.getDetail(eventSlug)
                .subscribe(
                        event -> {
                            Notify notify = new Notify();
                            Intent intent = new Intent();
                            intent.putExtra("event", event);
                            intent.putExtra("notification", true);
                            intent.putExtra("notification_id", notificationId);
                            intent.putExtra("fromNotification", true);
                            intent.setClass(context, EventDetailActivity.class);
                            notify.sendNotification(context, title, image, description, intent);

                        },
                        error -> {

                        }
                );

    }

    public String getEventSlug() {
        return eventSlug;
    }

    public void setEventSlug(String eventSlug) {
        this.eventSlug = eventSlug;
    }
}
