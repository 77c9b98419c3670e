// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions 0.9, the version taking an Activity):
// asks, through a headless framework fragment, for the permissions not yet granted, and emits
// whether all are granted (as the device now holds them) once the answer reaches that fragment.
// As in RxPermissions, the answer goes to the fragment, not to the activity's
// onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) return Observable.just(true);
            FragmentManager fm = activity.getFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<Boolean> answer = PublishSubject.create();
            fragment.asked = missing.toArray(new String[0]);
            // A request made before the last is answered overwrites answer and asked, so the
            // earlier one never emits; RxPermissions keeps one subject per permission.
            fragment.answer = answer;
            fragment.requestPermissions(fragment.asked, REQUEST_CODE);
            return answer.take(1);
        });
    }

    /** Receives the answer to the request. */
    public static class PermissionsFragment extends Fragment {
        String[] asked;
        PublishSubject<Boolean> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The permissions and grantResults arguments are ignored and each grant is checked
            // again; RxPermissions reads each result from grantResults.
            if (requestCode != REQUEST_CODE || answer == null) return;
            boolean granted = true;
            for (String permission : asked) {
                granted &= ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> pending = answer;
            answer = null;
            pending.onNext(granted);
        }
    }
}
