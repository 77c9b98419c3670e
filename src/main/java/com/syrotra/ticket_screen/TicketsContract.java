/*
 * Declares the View callbacks that MyTicketActivity implements for the tickets presenter, and a
 * Presenter interface that adds nothing to BasePresenter.
 */
package com.syrotra.ticket_screen;

import com.syrotra.data.Ticket;
import com.syrotra.data.SyrotraError;
import com.syrotra.util.BasePresenter;

import java.util.ArrayList;

public class TicketsContract {

    public interface View {

        void showProgressBar(boolean show);

        void showSnackBar(SyrotraError error, boolean show_retry);

        /**
         * An empty list is valid here; MyTicketActivity turns it into showNoTicketsError.
         */
        void showTickets(ArrayList<Ticket> tickets);

        void showNoTicketsError();

        void showError(boolean show);

    }


    interface Presenter extends BasePresenter {

    }
}
