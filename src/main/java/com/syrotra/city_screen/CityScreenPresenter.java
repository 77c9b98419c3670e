package com.syrotra.city_screen;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.CityService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads and searches the city list. Each request runs on the io scheduler and reports back on the
 * ui scheduler.
 */
public class CityScreenPresenter implements CityScreenContract.Presenter {

    /**
     * Error code of the city list request; the view's RETRY reloads the cities for it.
     */
    public static final int CITY_LIST_ERROR = 9010;

    CompositeDisposable disposables = new CompositeDisposable();
    private final CityScreenContract.View view;
    private final CityService service;
    private final BaseSchedulerProvider schedulerProvider;

    public CityScreenPresenter(CityScreenContract.View view, CityService service, BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.service = service;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public SyrotraError getError(Throwable e) {
        return new ErrorUtils(e, service.retrofit).getError();
    }

    /**
     * Shows the cities, then asks the view for the GPS city, which the list must hold first.
     */
    @Override
    public void getCities() {
        view.showProgress(true);
        disposables.add(service.getCities()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(cities -> {
                    view.showCities(cities);
                    view.getGpsLocation();
                }, e -> handleError(getError(e))));
    }

    @Override
    public void searchCity(String term) {
        disposables.add(service.searchCities(term)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(cities -> view.showCitiesDropdown(cities, false),
                        e -> handleError(getError(e))));
    }

    private void handleError(SyrotraError error) {
        view.showProgress(false);
        view.showSnackBar(error.getError_desc(), CITY_LIST_ERROR, true);
    }
}
