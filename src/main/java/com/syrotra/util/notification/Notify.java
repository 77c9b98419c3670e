/*
 * Builds and posts a single Android notification. Tapping it launches the given intent, and
 * dismissing it sends a broadcast that carries the same notification id. On Android O and later,
 * the method first registers a low-importance channel with id "1", because a notification posted
 * to a channel id needs that channel to exist. The request codes and the notification id are taken
 * from the current time, so each call shows a separate notification instead of replacing an
 * earlier one.
 */
package com.syrotra.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syrotra.R;

public class Notify {

    public Notify() {
    }

    public void sendNotification(Context context, String title, Bitmap image, String description, Intent intent) {

        // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target activity
        // and clears the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Extras are not part of PendingIntent matching, so the time-based request code is what
        // stops FLAG_UPDATE_CURRENT from overwriting an earlier notification's extras with this
        // one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String NOTIFICATION_CHANNEL_ID = "1";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "notification";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)

                .setLargeIcon(image)

                .setSmallIcon(R.drawable.syrotra_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(createDismissIntent(context, intent))
        ;
        // Whichever branch runs, it replaces the small icon set on the builder above; Lollipop and
        // later get the bordered launcher icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_border);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // With an image, the expanded view shows it as a big picture and uses the description as
        // the summary line; without one, the notification keeps the plain text layout.
        if (image != null)
            notificationBuilder.setStyle(
                new NotificationCompat.BigPictureStyle()
                        .bigPicture(image)
                        .setSummaryText(description)
            );

        notificationManager.notify((int) System.currentTimeMillis(),
                notificationBuilder.build());
    }

    /**
     * Builds a one-shot broadcast with action "Dismiss" that copies the notification id from the
     * tap intent, and it fires when the user clears the notification.
     */
    private PendingIntent createDismissIntent(Context context, Intent intent) {
        Intent deleteintent = new Intent();
        deleteintent.putExtra("notification_id", intent.getStringExtra("notification_id"));
        deleteintent.setAction("Dismiss");
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), deleteintent, PendingIntent.FLAG_ONE_SHOT);
    }

}
