package com.syrotra.city_screen;

import com.syrotra.data.City;
import com.syrotra.util.BasePresenter;

import java.util.ArrayList;

/**
 * Pairs the city selection screen with its presenter. SelectCityActivity implements View and
 * CityScreenPresenter implements Presenter.
 */
public class CityScreenContract {

    public interface View {

        void showCities(ArrayList<City> cityList);

        void showNoCityError(String errorMsg);

        void showProgress(boolean show);

        void getGpsLocation();

        void showSnackBar(String message, int errorCode, boolean isActionRequired);

        void showCitiesDropdown(ArrayList<City> cityList, boolean showProgress);
    }

    public interface Presenter extends BasePresenter {

        void getCities();

        void searchCity(String term);
    }
}
