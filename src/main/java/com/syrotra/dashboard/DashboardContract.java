package com.syrotra.dashboard;

import com.syrotra.data.Category;
import com.syrotra.data.FeaturedEvent;
import com.syrotra.data.Vote;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.util.BasePresenter;

import java.util.ArrayList;

/**
 * Contract between the dashboard screen and its presenter.
 */
public interface DashboardContract {

    interface View {

        void showShortcuts(ArrayList<Category> categories);

        void showFeaturedEvents(ArrayList<FeaturedEvent> featuredEvents);

        /**
         * Shows the count the server returned for the featured event at position.
         */
        void updateFeaturedEvent(Vote vote, int position);

        void showSnackBar(String error, int errorCode, boolean showRetry);
    }

    interface Presenter extends BasePresenter {

        void getDashboardItems();

        void getFeaturedEvents();

        /**
         * The boolean is the new liked state to send; position is handed back with the result.
         */
        void like(String model, int id, boolean vote, int position);

        void updateDevice(FirebaseMsgService firebaseMsgService);
    }
}
