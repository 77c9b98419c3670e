package com.syrotra.dashboard;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.DashBoardService;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the category shortcuts and the featured events of the saved city, relays likes and
 * brings the registered device up to date. Results are delivered on the ui scheduler.
 */
public class DashboardPresenter implements DashboardContract.Presenter {

    public static final int DASHBOARD_ITEMS_ERROR = 9001;
    public static final int FEATURED_EVENTS_ERROR = 9002;

    CompositeDisposable disposables = new CompositeDisposable();
    private final DashboardContract.View view;
    private final DashBoardService service;
    private final BaseSchedulerProvider schedulerProvider;

    public DashboardPresenter(DashboardContract.View view, DashBoardService service, BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.service = service;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void subscribe() {
        getDashboardItems();
        getFeaturedEvents();
    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public SyrotraError getError(Throwable throwable) {
        return new ErrorUtils(throwable, service.retrofit).getError();
    }

    @Override
    public void getDashboardItems() {
        disposables.add(service.getDashboardItems(service.getPrefManager().getTimestamp(), getCity())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(categories -> {
                            service.getPrefManager().saveCategories(categories);
                            view.showShortcuts(categories);
                        },
                        error -> showError(getError(error), DASHBOARD_ITEMS_ERROR)));
    }

    @Override
    public void getFeaturedEvents() {
        disposables.add(service.getFeaturedEvents(service.getPrefManager().getTimestamp(), getCity())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(view::showFeaturedEvents,
                        error -> showError(getError(error), FEATURED_EVENTS_ERROR)));
    }

    @Override
    public void like(String model, int id, boolean vote, int position) {
        disposables.add(service.like(model, id, vote)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(result -> view.updateFeaturedEvent(result, position),
                        error -> view.showSnackBar(getError(error).getError_desc(), 0, false)));
    }

    @Override
    public void updateDevice(FirebaseMsgService firebaseMsgService) {
        SharedPrefManager prefManager = service.getPrefManager();
        // Only a device registered before (a stored id) is updated, once per city selection or
        // logout, which clear the flag.
        if (prefManager.getFirebaseDevice().getId() != -1 && !prefManager.getIsDeviceUpdatedAfterCitySelection()) {
            disposables.add(firebaseMsgService.updateDevice()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(firebaseDevice -> {
                                prefManager.setFirebaseDevice(firebaseDevice);
                                prefManager.setIsDeviceUpdatedAfterCitySelection(true);
                            },
                            error -> Common.log(error.getMessage())));
        }
    }

    /**
     * The placeholder city "pick city" (in any case) is sent as null, as the event list sends it.
     */
    private String getCity() {
        String city = service.getPrefManager().getCity().getName();
        return city.equalsIgnoreCase("pick city") ? null : city;
    }

    void showError(SyrotraError error, int errorCode) {
        view.showSnackBar(error.getError_desc(), errorCode, true);
    }
}
