/*
 * RecyclerView adapter that shows one row_ticket row per Ticket. Each row gets its text fields and
 * a status badge, and a tap on its download text reports the ticket's PDF URL to the
 * OnItemClickListener. TicketViewHolder looks up its views once through ButterKnife.
 * onBindViewHolder then only sets values, writing every field on each bind so a recycled row keeps
 * nothing from its earlier ticket.
 */
package com.syrotra.ticket_screen;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotra.R;
import com.syrotra.data.Ticket;
import com.syrotra.util.Common;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its current size.
     */
    private ArrayList<Ticket> tickets;
    private OnItemClickListener listener;

    public TicketAdapter(ArrayList<Ticket> tickets, OnItemClickListener listener) {
        this.tickets = tickets;
        this.listener = listener;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params without adding the view, which the RecyclerView does itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ticket, parent, false);
        return new TicketViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {

        Ticket ticket = tickets.get(position);
        // Every value goes through Common.capitalizeText before a label such as "Order ID : " is
        // put in front of it.
        holder.txtTitle.setText(Common.capitalizeText(ticket.getEvent_name()));
        holder.txtDate.setText(Common.capitalizeText(ticket.getDate()));
        holder.txtOrderId.setText("Order ID : " + Common.capitalizeText(ticket.getOrder_id()));
        holder.txtQuantity.setText("Quantity : " + Common.capitalizeText(ticket.getQuantity()));
        // Total is the label, the rs string resource, a space and the value.
        holder.txtTotal.setText("Total : " + holder.txtTotal.getContext().getString(R.string.rs) + " " + Common.capitalizeText(ticket.getTotal()));

        // Past tickets get a grey "Past" badge and upcoming ones a green badge; both branches set
        // the background and the text, so a recycled row never keeps the other state.
        if (!ticket.getIs_upcoming()) {
            // setBackground exists from JELLY_BEAN; older versions use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                holder.txtStatus.setBackground(ContextCompat.getDrawable(holder.txtStatus.getContext(), R.drawable.round_grey_background));
            } else {

                holder.txtStatus.setBackgroundDrawable(ContextCompat.getDrawable(holder.txtStatus.getContext(), R.drawable.round_grey_background));
            }

            holder.txtStatus.setText("Past");
        } else {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                holder.txtStatus.setBackground(ContextCompat.getDrawable(holder.txtStatus.getContext(), R.drawable.round_green_backgroung));
            } else {

                holder.txtStatus.setBackgroundDrawable(ContextCompat.getDrawable(holder.txtStatus.getContext(), R.drawable.round_green_backgroung));
            }

            holder.txtStatus.setText("Upcomming");
        }

        // The listener receives the PDF URL as the item, the position captured at bind time, and a
        // null extra.
        holder.txtDownload.setOnClickListener(v -> listener.onItemClicked(ticket.getPdf_url(), position, null));

    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.txt_title)
        SyroTraTextView txtTitle;
        @BindView(R.id.txt_date)
        SyroTraTextView txtDate;
        @BindView(R.id.txt_order_id)
        SyroTraTextView txtOrderId;
        @BindView(R.id.txt_quantity)
        SyroTraTextView txtQuantity;
        @BindView(R.id.txt_total)
        SyroTraTextView txtTotal;
        @BindView(R.id.txt_status)
        SyroTraTextView txtStatus;
        @BindView(R.id.txt_download)
        SyroTraTextView txtDownload;

        /**
         * Binding in the constructor means the views are looked up once per holder, not on each
         * bind.
         */
        public TicketViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
