/*
 * Defines the calls between the event detail screen and its presenter, each side seeing the other
 * only through these interfaces.
 */
package com.syrotra.event_detail;

import com.syrotra.data.Event;
import com.syrotra.data.Vote;
import com.syrotra.util.BasePresenter;

public interface EventDetailContract {

    interface View {

        void showEventDetail(Event event);

        void showProgressDialog(String text, boolean show);

        /**
         * errorCode lets the view decide what its retry action does.
         */
        void showSnackBar(String error, int errorCode, boolean showRetry);

        void navigateTo(Event event);

        void updateEventLikes(Vote vote);
    }

    interface Preseter extends BasePresenter {
        void getEventDetail();

        void bookButtonClicked();

        /**
         * isLiked is the new liked state to send.
         */
        void like(String type, int id, boolean isLiked);
    }
}
