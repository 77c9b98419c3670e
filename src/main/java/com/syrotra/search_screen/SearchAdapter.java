/*
 * Shows a list of events as rows, each with the event's name as its text and its category icon
 * loaded through GlideApp, and passes a row tap on to the listener it was given. Each view holder
 * looks up its two row views once, when it is created. onBindViewHolder then fills those views
 * from the list item at the bound position. The adapter keeps the list it was handed rather than a
 * copy of it.
 */
package com.syrotra.search_screen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.util.GlideApp;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private ArrayList<Event> events;
    private OnItemClickListener itemClickListener;

    public SearchAdapter(ArrayList<Event> events, OnItemClickListener itemClickListener) {
        this.events = events;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search, viewGroup, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder searchViewHolder, int position) {
        searchViewHolder.titleView.setText(events.get(position).getName());
        // The image request is started from the row view's context, so Glide ties the load to the
        // screen that context belongs to.
        GlideApp.with(searchViewHolder.titleView.getContext()).load(events.get(position).getCategory_icon()).into(searchViewHolder.iconView);

    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        SyroTraTextView titleView;
        ImageView iconView;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            iconView = itemView.findViewById(R.id.img_icon);
            // The position is read when the tap happens, not when the row is bound, so a row that
            // has moved still reports the item it shows now. The third argument passed to the
            // listener is always null.
            itemView.setOnClickListener(v -> {
                // With no listener set, taps on a row do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(events.get(getAdapterPosition()), getAdapterPosition(), null);
                }
            });

        }
    }
}
