// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid): the Service Firebase starts
// when a new instance token is issued; a run or test calls onTokenRefresh on the manifest's service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
