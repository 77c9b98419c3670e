/*
 * Whenever Firebase issues a new instance token, this service registers the token with the backend
 * device service and stores the device record it returns in shared preferences. The request runs
 * on the I/O scheduler and the result is handled on the main thread. A failure is only logged, so
 * the previously stored device stays in place.
 */
package com.syrotra.util.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SyroTraFirebaseIntentService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Common.log("FirebaseToken refreshed");
        saveDeviceToken();
    }

    private void saveDeviceToken(){
        FirebaseMsgService.getInstance(getApplicationContext())
                .saveDevice(
                        FirebaseInstanceId.getInstance().getToken()
                ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                firebaseDevice -> {
                    SharedPrefManager.getInstance(getApplicationContext()).setFirebaseDevice(firebaseDevice);
                },
                e->{
                    Common.log(e.getMessage());
                }
        )
        ;
    }
}
