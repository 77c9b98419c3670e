// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging): the
// Service Firebase delivers data messages to; a run or test calls onMessageReceived on the
// manifest's service, off the main thread as Firebase does when the message loads images.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
