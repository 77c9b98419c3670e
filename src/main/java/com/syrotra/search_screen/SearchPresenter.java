/*
 * Keeps the search screen's background work in two disposable groups. searchDisposables holds the
 * pending search calls the view hands in through addSearchCall, and disposables holds any other
 * work. disposeCalls empties only the search group so that a new query can start, while
 * unsubscribe disposes both groups when the screen goes away.
 */
package com.syrotra.search_screen;

import android.support.annotation.NonNull;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.SearchService;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SearchPresenter implements SearchContract.Presenter {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * This is a separate group so that clearing pending searches leaves any other running work
     * untouched.
     */
    private final CompositeDisposable searchDisposables = new CompositeDisposable();
    @NonNull
    SearchContract.View view;
    @NonNull
    SearchService searchService;
    @NonNull
    BaseSchedulerProvider schedulerProvider;

    public SearchPresenter(SearchContract.View view, SearchService searchService, BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.searchService = searchService;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // dispose, unlike clear, leaves a group that disposes anything added later straight away,
        // so a search call added after this is cancelled at once.
        searchDisposables.dispose();
        disposables.dispose();
    }

    @Override
    public SyrotraError getError(Throwable e) {
        return null;
    }

    @Override
    public void getTrendingEventList(String city) {
    }

    @Override
    public void getSearchItems(String searchTerm, String city) {

    }

    /**
     * Adds a pending search call to the group that disposeCalls clears.
     */
    void addSearchCall(Disposable call) {
        searchDisposables.add(call);
    }

    @Override
    public void disposeCalls() {
        // clear cancels every search in the group but keeps the group usable, so the next query's
        // call can still be added.
        searchDisposables.clear();
    }
}
