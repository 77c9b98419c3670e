/*
 * Drives the tickets screen. getTickets shows the progress bar, hides any error, then requests the
 * tickets for the stored user's pk and token, running the request on the io scheduler and handling
 * its results on the ui scheduler. On success the tickets go to the view. On failure, getError
 * wraps the throwable with ErrorUtils and handleError chooses which error view to show. Every
 * request subscription joins one CompositeDisposable, which unsubscribe disposes.
 */
package com.syrotra.ticket_screen;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.TicketsService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class TicketsPresenter implements TicketsContract.Presenter {

    /**
     * Holds every getTickets subscription. Once unsubscribe disposes it, RxJava disposes any
     * subscription added later straight away, so that request's callbacks never reach the view.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    private final TicketsContract.View view;
    private final TicketsService ticketsService;
    private final BaseSchedulerProvider schedulerProvider;

    public TicketsPresenter(TicketsContract.View view, TicketsService ticketsService, BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.ticketsService = ticketsService;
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
        return new ErrorUtils(e, ticketsService.retrofit).getError();
    }

    public void getTickets(){
        view.showProgressBar(true);
        view.showError(false);
        disposables.add(ticketsService.getTickets(ticketsService.getPrefManager().getUser().getPk(),
                ticketsService.getPrefManager().getToken())
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe((tickets)->{
                    view.showTickets(tickets);
                    view.showProgressBar(false);
                },(error)->{handleError(getError(error));}));
    }

    private void handleError(SyrotraError e) {
        view.showProgressBar(false);
        // 9911: the user has no tickets
        if(e.getError_code()==9911){
            view.showNoTicketsError();
        }else if(e.getError_type()==ErrorUtils.SYROTRA_ERROR){
            view.showSnackBar(e,true);
        } else{
            view.showSnackBar(e,false);
        }

    }
}
