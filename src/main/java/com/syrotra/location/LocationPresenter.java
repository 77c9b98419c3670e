/*
 * Resolves the device's position to a city name for the location view. getGpsLocation listens to
 * the location manager's subject and sends each location to getCity. getCity builds a
 * reverse-geocoding URL, fetches it through LocationController and picks the locality from the
 * first result. subscribe and unsubscribe connect and disconnect the manager's Google API client,
 * and every request is tracked in one CompositeDisposable.
 */
package com.syrotra.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syrotra.data.SyrotraError;
import com.syrotra.util.Common;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocationPresenter implements LocationContract.Presenter {


    private LocationContract.View mView;
    private LocationController mLocationService;
    private SyrotraLocationManager mLocationManager;
    private CompositeDisposable mCompositeDisposable;

    public LocationPresenter(@NonNull LocationContract.View locationFragment,
                                   @NonNull LocationController locationContoller,
                                   @NonNull SyrotraLocationManager locationManager) {
        this.mView = locationFragment;
        // Registers itself with the view during construction, so the view holds its presenter as
        // soon as this constructor returns.
        this.mView.setPresenter(this);
        this.mLocationService = locationContoller;
        this.mLocationManager = locationManager;
        this.mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * The manager's subject does not replay, so this must subscribe before a location is emitted.
     * An error from the manager terminates that subject; a later call subscribes to the new one the
     * manager puts in its place.
     */
    public void getGpsLocation() {
        mCompositeDisposable.add(
                mLocationManager.getLocationObserVable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(location -> getCity(location),
                                throwable -> processError(throwable))
        );

    }

    private void processError(Throwable e) {
        mView.showGpsCityError(e.getMessage());
    }

    private String parseLocation(SyrotraLocation location) {
        // Only the first geocoding result is examined. An empty results list throws here, and that
        // throw reaches the error branch of getCity.
        List<SyrotraLocation.Results.AddressComponents> addressComponent = location.getResults().get(0).getAddress_components();
        // Components are scanned in order. The first one with a null or empty long name ends the
        // scan with an empty string. Otherwise the first one whose first type is locality supplies
        // the city, and null means none matched. For example, names "12", "Baker St", "London"
        // with first types street_number, route, locality give London.
        for (int i = 0; i < addressComponent.size(); i++) {
            SyrotraLocation.Results.AddressComponents address = addressComponent.get(i);
            String cityName = address.getLong_name();
            String type = address.getTypes().get(0);
            if (cityName == null || TextUtils.isEmpty(cityName)) {
                return "";
            } else if (type.equalsIgnoreCase("locality")) {
                return cityName;
            }
        }
        return null;
    }

    @Override
    public void getCity(Location location) {
        // For latitude 51.5 and longitude -0.12 the request goes to the base URL followed by
        // json?latlng=51.5,-0.12.
        String url = System.getProperty("syrotra.geocode.url", "https://maps.googleapis.com/maps/api/geocode/") + "json?latlng=" + location.getLatitude() + "," + location.getLongitude();
        mCompositeDisposable.add(mLocationService.getLocationApi().getCity(url).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(syrotraLocation -> {
                    // A null from parseLocation makes Observable.just throw. So when no locality
                    // matches, the error branch runs rather than the empty-city branch.
                    if (syrotraLocation != null) {
                        return Observable.just(parseLocation(syrotraLocation));
                    } else {
                        return Observable.error(new Throwable("Unable to identify location."));
                    }
                })
                .subscribe(city -> {
                            // An empty string from parseLocation ends here as "cant find city".
                            if (!TextUtils.isEmpty(city)) {
                                LocationPresenter.this.mView.showGpsCity(city);
                            } else {
                                LocationPresenter.this.mView.showGpsCityError("cant find city");
                            }
                        },
                        error -> {
                            LocationPresenter.this.mView.showGpsCityError("Unable to identify location.");
                            Common.log(error.getMessage());
                        }));

    }

    @Override
    public void connectGoogleApiClient() {
        this.mLocationManager.connectGoogleApiCLient();
    }

    @Override
    public void subscribe() {
        mLocationManager.connectGoogleApiCLient();
    }

    @Override
    public void unsubscribe() {
        // Disconnects before clearing. Clearing keeps the container usable, so requests added later
        // by this presenter still run.
        mLocationManager.disconnectGooggleApiClient();
        mCompositeDisposable.clear();
    }

    @Override
    public SyrotraError getError(Throwable error) {
        return null;
    }
}
