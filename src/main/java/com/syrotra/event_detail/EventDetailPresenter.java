/*
 * Loads an event's detail by slug on the io scheduler and delivers it on the ui scheduler. The
 * loaded copy is kept for booking, and like changes are sent to the service. Every subscription
 * goes into one CompositeDisposable, which unsubscribe disposes. Because a disposed
 * CompositeDisposable at once disposes anything added later, a presenter cannot load again after
 * unsubscribe, so the activity builds a new one on each setup. Load failures hide the progress
 * dialog and show a retry snackbar.
 */
package com.syrotra.event_detail;

import android.support.annotation.NonNull;

import com.syrotra.data.Event;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.EventDetailService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class EventDetailPresenter implements EventDetailContract.Preseter {

    @NonNull EventDetailContract.View view;
    @NonNull EventDetailService service;
    @NonNull BaseSchedulerProvider schedulerProvider;

    Event event;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the first successful load. bookButtonClicked passes it on, and the book button is
     * only wired once a load has bound the views.
     */
    private Event loadedEvent;

    public EventDetailPresenter(EventDetailContract.View view, EventDetailService service, BaseSchedulerProvider schedulerProvider, Event event) {
        this.view = view;
        this.service = service;
        this.schedulerProvider = schedulerProvider;
        this.event = event;
    }

    @Override
    public void subscribe() {
        getEventDetail();
    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public void getEventDetail() {

        // The dialog is hidden in the completion callback or in showError.
        view.showProgressDialog("Loading Details. Please wait!!", true);

        disposables.add(service.getDetail(event.getSlug())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(detail -> {
                            loadedEvent = detail;
                            view.showEventDetail(loadedEvent);
                        },
                        throwable -> showError(getError(throwable), 9014),
                        () -> {
                            view.showProgressDialog("", false);
                        }));
    }

    @Override
    public void bookButtonClicked() {
        view.navigateTo(loadedEvent);
    }

    @Override
    public void like(String type, int id, boolean isLiked) {
        // The call always sends the type "event". Errors are ignored, so the heart and count set
        // by the click stay on screen.
        disposables.add(service.like("event", id, isLiked)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(vote -> {
                            view.updateEventLikes(vote);
                        },
                        throwable -> {
                        },
                        () -> {
                        }));
    }


    void showError(SyrotraError error, int errorCode) {
        view.showProgressDialog("", false);
        view.showSnackBar(error.getError_desc(), errorCode, true);
    }


    @Override
    public SyrotraError getError(Throwable throwable) {
        // The error is built from the throwable using the service's Retrofit instance.
        return new ErrorUtils(throwable, service.retrofit).getError();
    }
}
