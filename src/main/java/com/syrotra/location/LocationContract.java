/*
 * Pairs the location presenter, which resolves a device Location to a city name, with a view that
 * shows the city or an error.
 */
package com.syrotra.location;

import android.location.Location;

import com.syrotra.util.BasePresenter;

public class LocationContract {
    public interface Presenter extends BasePresenter {

        void getCity(Location location);
        void connectGoogleApiClient();

    }

    public interface View {

        void showGpsCity(String city);
        void showGpsCityError(String error);
        void setPresenter(LocationContract.Presenter mPresenter);

    }
}
