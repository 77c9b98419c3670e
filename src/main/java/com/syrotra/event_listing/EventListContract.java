/*
 * Contract between the event-listing presenter and its view. Presenter methods start loads of
 * events, filters and favourites, and send votes. View methods take back the results, the progress
 * state and the errors.
 */
package com.syrotra.event_listing;

import com.syrotra.data.Category;
import com.syrotra.data.Event;
import com.syrotra.data.EventList;
import com.syrotra.data.FilterItem;
import com.syrotra.data.Vote;
import com.syrotra.util.BasePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface EventListContract {

    interface Presenter extends BasePresenter {

        void getEventlist(String date, String category, String tag);

        void getEventlist( String urlOrSlug);

        void getDateFilters(ArrayList<Category> categories);

        Observable<ArrayList<FilterItem>> getCategoryFilter(ArrayList<Category> categories);

        /**
         * The position is not sent to the service. It comes back unchanged to View.updateEventList
         * together with the resulting Vote, so the view can update that row.
         */
        void like(String model,int id,boolean vote,int position);

        void getFavourites();
    }

    interface View{


        void showEvents(EventList eventList);

        void showCategories(List<Category>categories);

        void showProgressDialog(String msg,boolean isShown);

        void showError(String error,String errorCode);

        void setupFilter(ArrayList<FilterItem>dateFilters,ArrayList<FilterItem>categories);

        void updateEventList(Vote vote,int position);

        void navigateTo(Event event);

        void showSnackBar(String error,int errorCode,boolean showRetry);
    }
}
