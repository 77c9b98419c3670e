/*
 * Obtains device locations from the fused location provider for its subscribers. After the client
 * connects, the location settings are checked. When they are adequate, getLocation ensures a
 * location permission and reads the last known location. If none is cached, it waits for one live
 * update and tries again, giving up after a fixed number of attempts. Connection, settings,
 * permission and retry failures all become errors through reportError, and each found location is
 * emitted with onNext.
 */
package com.syrotra.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.syrotra.R;
import com.syrotra.util.Common;

import io.reactivex.subjects.PublishSubject;

/**
 * Process-wide singleton bound to the latest activity passed to getInstance. The flow runs connect,
 * then onConnected, then the settings check, then onResult, then getLocation; each outcome goes to
 * one PublishSubject.
 */
public class SyrotraLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    private static final String TAG = "SyrotraLocationManager";

    /**
     * Upper bound on getLocation attempts: counts 0 through 199 may run, and reaching 200 reports
     * the unable_to_find_city string as an error.
     */
    private static final int GPS_RETRY_COUNT = 200;
    /**
     * Request code identifying the enable-location dialog's result when it is delivered back to
     * the activity.
     */
    private static final int PROMPT_USER_TO_ENABLE_GPS = 100;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Updates are asked for every 10000 ms but accepted as often as every 5000 ms, half the
     * interval.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private static SyrotraLocationManager sSyrotraLocationManager;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * An error ends the subscribers of this subject, and reportError puts a new subject in its
     * place, so later subscribers still receive locations.
     */
    private PublishSubject<Location> mLocationObserVable;

    /**
     * Used for permission checks, the permission request, the settings dialog and the string
     * lookup. It is always the activity most recently passed to getInstance.
     */
    private Activity mActivity;
    private int action;

    //private constructor
    private SyrotraLocationManager(FragmentActivity activity) {
        this.mLocationObserVable = PublishSubject.create();
        this.mActivity = activity;
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
    }
    
    public static SyrotraLocationManager getInstance(FragmentActivity activity) {
        if (sSyrotraLocationManager == null) {
            sSyrotraLocationManager = new SyrotraLocationManager(activity);
        } else if (sSyrotraLocationManager.mActivity != activity) {
            // A new activity (after a rotation or a reopening) replaces the destroyed one, with a
            // client managed by its own lifecycle.
            sSyrotraLocationManager.mActivity = activity;
            sSyrotraLocationManager.buildGoogleApiClient();
        }
        return sSyrotraLocationManager;
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    private void buildGoogleApiClient() {
        // enableAutoManage ties connect and disconnect to the activity's lifecycle and routes
        // unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .enableAutoManage((FragmentActivity) mActivity, this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void createLocationRequest() {
        // The same high-accuracy request serves both the settings check and the single update
        // getLocation waits for when no location is cached.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every successful connection restarts the flow at the settings check, including
        // connections started by connectGoogleApiCLient.
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // No retry is attempted; the failure ends the current subscribers.
        reportError(new Throwable("Client Connection failed"));
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    private void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // SUCCESS continues to getLocation when connected and reconnects otherwise.
        // RESOLUTION_REQUIRED asks the user to change the settings, and this method does nothing
        // further, so the flow goes on only when something starts it again. Every other code
        // reports an error.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                if (mGoogleApiClient.isConnected()) {
                    getLocation(0);
                } else {
                    connectGoogleApiCLient();
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(
                            mActivity,
                            PROMPT_USER_TO_ENABLE_GPS
                    );
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    reportError(new Throwable("Failed to enable GPS"));
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            default:
                reportError(new Throwable("Problem with enabling GPS"));
                break;
        }
    }

    @SuppressWarnings("MissingPermission")
    public void getLocation(final int retryCount) {
        if (retryCount < GPS_RETRY_COUNT) {
            Common.log(String.valueOf(retryCount));
            // Permission is requested only when neither fine nor coarse location is granted;
            // either one alone lets the method continue. After approval the flow re-enters through
            // connectGoogleApiCLient, which restarts at getLocation(0) when connected and at the
            // settings check otherwise. This call returns without reading a location.
            if (
                    ActivityCompat.checkSelfPermission(mActivity, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mActivity, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ) {
                new RxPermissions(mActivity).request(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION).
                        subscribe(approved -> {
                                    if (approved) {
                                        connectGoogleApiCLient();
                                    } else {
                                        reportError(new Throwable("Gps Permission denied."));
                                    }
                                }
                                ,
                                throwable -> reportError(new Throwable("User din't allow to share his location")));
                return;

            }
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                // The subject is not completed, so subscribers stay attached for later locations.
                mLocationObserVable.onNext(location);
            } else {
                // No location is cached yet, so updates are requested; the next attempt runs when
                // the first update has filled the cache.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location update) {
                        // Removing the listener first limits each wait to one update, so the count
                        // rises by one per update. For example, an empty cache on attempts 0 and 1
                        // followed by a hit on attempt 2 emits after two updates.
                        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                        getLocation(retryCount + 1);
                    }
                });
            }
        } else {
            reportError(new Throwable(mActivity.getString(R.string.unable_to_find_city)));
        }
    }

    /**
     * The new subject is installed before onError. An error handler that at once calls
     * getLocationObserVable, for instance to retry getGpsLocation, therefore subscribes to the new
     * subject, not the terminated one.
     */
    private void reportError(Throwable error) {
        PublishSubject<Location> failed = mLocationObserVable;
        mLocationObserVable = PublishSubject.create();
        failed.onError(error);
    }

    public void connectGoogleApiCLient() {
       Common.log("Connect GoogleApiClient");
        // When the client is already connected there is no reconnect, so onConnected does not
        // fire. getLocation(0) is called directly and the settings check is skipped.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            Common.log("GoogleApiClient Already Connected");
            getLocation(0);
        }
    }

    public void disconnectGooggleApiClient(){
        Common.log("DisConnect GoogleApiClient");
            // Does nothing when the client is not connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
    }
    /**
     * Returns the current subject. After an error a different instance is returned, so callers
     * need to fetch it again rather than keep the old one.
     */
    public PublishSubject<Location> getLocationObserVable() {
        return mLocationObserVable;
    }

}
