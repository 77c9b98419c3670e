/*
 * Drives the event-listing screen by turning EventService calls into RxJava chains that run on the
 * provider's io scheduler and deliver on its ui scheduler, then passing each result to the view.
 * Every subscription except the Observable returned by getCategoryFilter goes into one
 * CompositeDisposable, which unsubscribe disposes. Load errors become a SyrotraError through
 * getError and are shown by showErrorSnackBar, which also hides the progress dialog. Each request
 * passes its own numeric code, so the view can tell which load failed.
 */
package com.syrotra.event_listing;

import com.syrotra.data.Category;
import com.syrotra.data.FilterItem;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.EventService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class EventListPresenter implements EventListContract.Presenter {

    CompositeDisposable disposables = new CompositeDisposable();
    EventService eventService;
    EventListContract.View view;
    BaseSchedulerProvider schedulerProvider;

    public EventListPresenter(BaseSchedulerProvider schedulerProvider,EventService eventService, EventListContract.View view) {
        this.schedulerProvider=schedulerProvider;
        this.eventService = eventService;
        this.view = view;

    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // dispose, unlike clear, leaves the container disposed, so any request started after
        // unsubscribe is disposed as soon as it is added and never reaches the view.
        disposables.dispose();
    }


    @Override
    public void getEventlist(String date, String category, String tag) {
        view.showProgressDialog("Loading Events. Please wait!!",true);
        // A stored city named "pick city" in any letter case is sent as null instead of its name.
        // For example "Pick City" gives null, while "Delhi" is passed as is.
        String city=eventService.getPrefManager().getCity().getName().equalsIgnoreCase("pick city")?null:eventService.getPrefManager().getCity().getName();
        // The dialog shown above is closed either by the completion callback on success or by
        // showErrorSnackBar on failure, since a stream ends with only one of the two.
        disposables.add(eventService.
                getEvents(19393L,city,category,date,tag).
                subscribeOn(schedulerProvider.io()).
                observeOn(schedulerProvider.ui()).
                subscribe(eventList -> view.showEvents(eventList),
                        error->showErrorSnackBar(getError(error),9003)
                ,()-> view.showProgressDialog("",false)));
    }

    @Override
    public void getEventlist(String urlOrSlug) {
        view.showProgressDialog("Loading Events. Please wait!!",true);

        disposables.add(eventService.
                getEvents(urlOrSlug).
                subscribeOn(schedulerProvider.io()).
                observeOn(schedulerProvider.ui()).
                subscribe(eventList -> view.showEvents(eventList),
                        error->showErrorSnackBar(getError(error),9004),
                        ()-> view.showProgressDialog("",false)));
    }

    @Override
    public void getDateFilters(ArrayList<Category> categories) {
        // Each emitted date-filter list is paired with FilterItems built from the given
        // categories, in the same order, and both go to setupFilter in one call.
        disposables.add(eventService.
                getDateFilters().
                subscribeOn(schedulerProvider.io()).
                observeOn(schedulerProvider.ui()).
                subscribe(dateFilter->{
                    ArrayList<FilterItem>filterItems=new ArrayList<FilterItem>();

                    for( Category category:categories) {
                        filterItems.add(category.getitem());
                    }
                    view.setupFilter(dateFilter,filterItems);
                }, error-> showErrorSnackBar(getError(error),9013)));
    }

    @Override
    public Observable<ArrayList<FilterItem>> getCategoryFilter(ArrayList<Category> categories) {
        // Returns a cold Observable: the conversion runs only when the caller subscribes, and the
        // caller must dispose it because it is not added to disposables.
        return Observable.just(categories).
                subscribeOn(schedulerProvider.io()).
                flatMap(categories1 -> {
                    ArrayList<FilterItem>filterItems=new ArrayList<FilterItem>();

                    for( Category category:categories) {
                        filterItems.add(category.getitem());
                    }
                    return Observable.just(filterItems);
                }).observeOn(schedulerProvider.ui());
    }

    @Override
    public void like(String model, int id,boolean vote,int position) {
        // Vote failures skip the snack bar and go to showError with the raw throwable message and
        // code "1". The progress dialog is left as it is.
        disposables.add(eventService.
                like(model,id,vote).
                subscribeOn(schedulerProvider.io()).
                observeOn(schedulerProvider.ui()).
                subscribe(result -> view.updateEventList(result,position),
                        error-> view.showError(error.getMessage(),"1")));
    }

    @Override
    public void getFavourites() {
        disposables.add(eventService.
                getFavourites().
                subscribeOn(schedulerProvider.io()).
                observeOn(schedulerProvider.ui()).
                subscribe(eventList -> view.showEvents(eventList),
                        error->showErrorSnackBar(getError(error),9018),
                        ()-> view.showProgressDialog("",false)));
    }


    @Override
    public SyrotraError getError(Throwable error) {
        // Builds the SyrotraError through ErrorUtils with the service's Retrofit instance.
        // showErrorSnackBar reads only its error_desc.
        return new ErrorUtils(error, eventService.retrofit).getError();
    }

    void showErrorSnackBar(SyrotraError error,int ErrorCode){
        view.showProgressDialog("",false);
       view.showSnackBar(error.getError_desc(),ErrorCode,true);
    }
}
