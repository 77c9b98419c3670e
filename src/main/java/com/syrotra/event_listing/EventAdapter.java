/*
 * Shows a list of Event objects in a RecyclerView, one row_event layout per event, and reports
 * user actions through an OnItemClickListener. Each EventViewHolder fills its views from an Event
 * in bind. The card and the book button report the event with no payload. The like area either
 * toggles the like in the row at once and reports LIKE, or, when the user is not logged in, shows
 * a dialog whose Login button reports LOGIN. The holders read and change the adapter's events list
 * by their adapter position.
 */
package com.syrotra.event_listing;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.data.MultiVenues;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.GlideApp;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {


    /**
     * These payloads tell a like toggle and a login request apart from a plain row click, which
     * carries null.
     */
    public static final int LIKE=1;
    public static final int LOGIN=2;
    private ArrayList<Event> events;
    private final OnItemClickListener itemClickListener;

    public EventAdapter(ArrayList<Event> events, OnItemClickListener clickListener) {
        this.events = events;
        this.itemClickListener = clickListener;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        holder.bind(events.get(position));
    }

    /**
     * Replaces the list reference rather than copying its items, then redraws every row.
     */
    public void updateList(ArrayList<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * likes must be a whole number, or parseInt throws NumberFormatException; for example "14"
     * sets the like count at that position to 14, and then all rows redraw.
     */
    public void updateItem(String likes, int position) {

        events.get(position).setLikes_count(Integer.parseInt(likes));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return events == null ? 0 : events.size();

    }

    public Event getEvent(int position){
        return events.get(position);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_event_price)
        TextView txtPrice;
        @BindView(R.id.txt_event_dates)
        TextView txtDate;
        @BindView(R.id.txt_location_title)
        TextView txtVenue;
        @BindView(R.id.img_event)
        ImageView imgEvent;
        @BindView(R.id.txt_location_number)
        SyroTraTextView txt_number;
        @BindView(R.id.vw_like)
        LinearLayout vwLike;
        @BindView(R.id.img_like)
        ImageView imgLike;
        @BindView(R.id.txt_like_count)
        SyroTraTextView txtLikeCount;

        public EventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Event event) {
            Common.setText(txtVenue, Common.capitalizeText(event.getCity()));
            Common.setText(txtDate, event.getDate());
            Common.setText(txtPrice, Common.getMinimumPrice(event.getStarting_item_price(),event.getStarting_variation_price(), event.getMax_item_price(),
                    event.getMax_variation_price()));

            // An override of Integer.MIN_VALUE in both dimensions is Glide's original-size value,
            // so the banner is not scaled to the view. The default banner shows while the image
            // loads and when it fails.
            GlideApp.with(txtDate.getContext()).
                    load(event.getPosters().getBanner())
                    .placeholder(R.drawable.default_banner)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .error(R.drawable.default_banner)
                    .into(imgEvent);

            // With no extra venues, the event's own city stays as the title and the count badge is
            // hidden.
            if (event.getMulti_venues().size() < 1) {
                Common.setText(txtVenue, Common.capitalizeText(event.getCity()));
                txt_number.setVisibility(View.GONE);
            } else {
                // Collects the distinct city names in first-seen order and looks for the user's
                // saved city. For venues A, B, A with B saved, cityArray is [A, B], the title
                // becomes B and the badge reads +1. With C saved, the title falls back to A, the
                // first city, and the badge still reads +1.
                ArrayList<String> cityArray = new ArrayList<>();
                boolean sameCity = false;
                for (MultiVenues multiVenues : event.getMulti_venues()) {
                    // to check repeating city
                    if (!cityArray.contains(multiVenues.getCity()))
                        cityArray.add(multiVenues.getCity());
                    if (multiVenues.getCity().equalsIgnoreCase(SharedPrefManager.getInstance(txt_number.getContext())
                            .getCity().getName())) {
                        Common.setText(txtVenue, Common.capitalizeText(multiVenues.getCity()));
                        sameCity = true;
                    }
                }
                if (sameCity) {
                    txt_number.setVisibility(View.VISIBLE);
                    txt_number.setText("+" + (cityArray.size() - 1));
                } else {
                    Common.setText(txtVenue, Common.capitalizeText(cityArray.get(0)));
                    txt_number.setVisibility(View.VISIBLE);
                    txt_number.setText("+" + (cityArray.size() - 1));
                }
            }
            likeStatus(event.isIs_liked());
            txtLikeCount.setText(event.getLikes_count() + "");
        }

        /**
         * Swaps the heart icon only; the Event's liked flag is not changed here.
         */
        public void likeStatus(boolean liked) {
            if (liked)
                imgLike.setImageDrawable(imgLike.getContext()
                        .getResources().getDrawable(R.drawable.heart_red));
            else
                imgLike.setImageDrawable(imgLike.getContext()
                        .getResources().getDrawable(R.drawable.heart_line));
        }

        @OnClick(R.id.card_view)
        public void cardViewClick() {
            notifyItemClicked(null);
        }

        @OnClick(R.id.vw_like)
        public void like() {

            // When logged in, the icon and count change at once, before any server reply. The
            // count is read back from the text view, so "7" becomes "8" on a like and "6" on an
            // unlike.
            if (SharedPrefManager.getInstance(txtLikeCount.getContext()).getIsLoggedIn()) {
                boolean isLiked = events.get(getAdapterPosition()).isIs_liked();
                likeStatus(!isLiked);

                int vote = Integer.parseInt(txtLikeCount.getText().toString());
                if (isLiked) {
                    txtLikeCount.setText((vote - 1) + "");
                } else
                    txtLikeCount.setText((vote + 1) + "");
                // LIKE is reported before the flag flips, so the listener still sees the old
                // is_liked value and can ask for its opposite.
                notifyItemClicked(LIKE);
                events.get(getAdapterPosition()).setIs_liked(!isLiked);

            } else {
                showLoginDialog(txtLikeCount.getContext());
            }
        }

        /**
         * Login reports LOGIN for this row through the listener; Not now only closes the dialog.
         */
        private void showLoginDialog(Context context) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Login required")
                    .setMessage("Please login to like/dislike event")
                    .setPositiveButton("Login", (dialog, which) -> {
                        notifyItemClicked(LOGIN);
                    })
                    .setNegativeButton("Not now", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();

        }

        @OnClick(R.id.btn_book_event)
        public void book() {
            notifyItemClicked(null);
        }

        /**
         * Passes the event at the holder's current adapter position together with that position,
         * so the listener can update the same row later. With no listener set, the click is
         * dropped.
         */
        private void notifyItemClicked(Object payload) {
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(events.get(getAdapterPosition()), getAdapterPosition(), payload);
            }
        }

    }


}
