/*
 * Shows featured events as cards in a RecyclerView, with like toggling and a login prompt. Each
 * card's holder binds its views through ButterKnife. bind fills price, date, poster, city and
 * likes from the entry's Event; when there is no Event it shows only the banner and hides the
 * rest. Taps go to the shared listener with the entry, its current position and a source: null for
 * the card, LIKE after a like toggle, and LOGIN when the login dialog's button is pressed. Like
 * state changes on screen at once and is stored into the model after the listener is told.
 */
package com.syrotra.dashboard;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.data.FeaturedEvent;
import com.syrotra.data.MultiVenues;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.GlideApp;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class FeaturedEventsAdapter extends RecyclerView.Adapter<FeaturedEventsAdapter.TrendingEventViewHolder> {

    /**
     * Source codes passed as the listener's third argument, so it can tell a like toggle from a
     * login request.
     */
    public static final int LIKE=1;
    public static final int LOGIN=2;

    /**
     * Replaced by the constructor's list, so the caller's list is the one that setTrendingEvents
     * and like later change.
     */
    ArrayList<FeaturedEvent> events = new ArrayList<>();
    private OnItemClickListener listener;

    public FeaturedEventsAdapter(ArrayList<FeaturedEvent> events, OnItemClickListener listener) {
        this.events = events;
        this.listener = listener;
    }

    @Override
    public TrendingEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_featured_event, parent, false);
        return new TrendingEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrendingEventViewHolder holder, int position) {
        // The modulo maps the position into the list's range; with 5 events, position 7 would read
        // index 2.
        FeaturedEvent event = events.get(position%events.size());
        holder.bind(event);
    }

    public void setTrendingEvents(ArrayList<FeaturedEvent> events) {
        this.events.clear();
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    public void updateItem(String likes, int position) {
        // The count arrives as text and is parsed here, and a non-numeric string throws
        // NumberFormatException. Every row is then rebound, so the card shows the new count.
        events.get(position).getEvent().setLikes_count(Integer.parseInt(likes));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class TrendingEventViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_price_trending_events)
        TextView txtPrice;

        @BindView(R.id.txt_date_trending_events)
        TextView txtDate;

        @BindView(R.id.img_trending_events)
        ImageView imgPoster;

        @BindView(R.id.txt_city)
        SyroTraTextView txtCity;

        @BindView(R.id.vw_date)
        RelativeLayout vwDate;

        @BindView(R.id.vw_root_trending_event)
        CardView root;

        @BindView(R.id.txt_city_count)
        SyroTraTextView txtCityCount;

        @BindView(R.id.vw_like)
        LinearLayout vwLike;

        @BindView(R.id.img_like)
        ImageView imgLike;

        @BindView(R.id.txt_like_count)
        SyroTraTextView txtLikeCount;

        Context context;

        public TrendingEventViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = view.getContext();
        }

        /**
         * Card tap, reported with no source object.
         */
        @OnClick(R.id.vw_root_trending_event)
        public void bookEvent() {
            notifyItemClicked(null);
        }

        public void bind(FeaturedEvent trendingEvent) {
            if (trendingEvent.getEvent() != null) {
                Event event = trendingEvent.getEvent();

                Common.setText(txtDate, event.getDate());
                Common.setText(txtPrice, context.getString(R.string.rs) + Common.getMinimumPrice(event.getStarting_item_price(),
                        event.getStarting_variation_price(), event.getMax_item_price(),
                        event.getMax_variation_price()));

                // Glide shows the default banner while loading and also if the load fails.
                GlideApp.with(context).load(event.getPosters().getBanner())
                        .placeholder(R.drawable.default_banner).
                        error(R.drawable.default_banner).
                        into(imgPoster);

                // Visibility is reset on every bind because holders are recycled and the
                // banner-only branch hides these views.
                vwDate.setVisibility(View.VISIBLE);
                txtDate.setVisibility(View.VISIBLE);
                txtCity.setVisibility(View.VISIBLE);

                if (event.getMulti_venues().size() < 1) {
                    Common.setText(txtCity,Common.capitalizeText(event.getCity()));
                    txtCityCount.setVisibility(View.GONE);
                } else {
                    boolean found=false;
                    // Distinct city names in venue order; duplicates are compared
                    // case-sensitively, while the match against the saved city ignores case.
                    ArrayList<String> cities=new ArrayList<>();

                    for(MultiVenues venue:event.getMulti_venues()){
                        if(!cities.contains(venue.getCity())){
                        cities.add(venue.getCity());
                        }
                        // If several venues match, the last one's city is shown.
                        if(venue.getCity().equalsIgnoreCase(SharedPrefManager.getInstance(context).getCity().getName())){
                            found=true;
                            Common.setText(txtCity,Common.capitalizeText(venue.getCity()));
                        }
                    }

                    if(found) {
                        txtCityCount.setVisibility(View.VISIBLE);
                        // The count is of the other distinct cities: venues in A, B, A give cities
                        // [A, B] and "+1".
                        txtCityCount.setText("+" + (cities.size() - 1));
                    }else{
                        // No venue is in the saved city, so the first distinct city is shown.
                        Common.setText(txtCity,Common.capitalizeText(cities.get(0)));
                        txtCityCount.setVisibility(View.VISIBLE);
                        txtCityCount.setText("+" + (cities.size() - 1));
                    }
                }

                vwLike.setVisibility(View.VISIBLE);
                likeStatus(event.isIs_liked());
                // Shows the stored count; like() later adjusts this text directly.
                txtLikeCount.setText(""+event.getLikes_count());
            } else {
                if (!TextUtils.isEmpty(trendingEvent.getBanner_image()))
                    GlideApp.with(context).load(trendingEvent.getBanner_image())
                            .placeholder(R.drawable.default_banner).
                            error(R.drawable.default_banner).
                            into(imgPoster);
                vwLike.setVisibility(View.GONE);
                vwDate.setVisibility(View.GONE);
                txtDate.setVisibility(View.GONE);
                txtCity.setVisibility(View.GONE);
                txtCityCount.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.vw_like)
        public void like(){
            // A card being reset or removed has no position, and the tap is dropped.
            if(getAdapterPosition()==RecyclerView.NO_POSITION)
                return;
            // Logged-out users get the login dialog instead of a toggle.
            if(SharedPrefManager.getInstance(txtLikeCount.getContext()).getIsLoggedIn()) {
                boolean isLiked=events.get(getAdapterPosition()).getEvent().isIs_liked();
                likeStatus(!isLiked);
                // The new count is derived from the displayed text, not the model: with "12" shown
                // and not liked, the card shows 13 and the red heart.
                int likeCount = Integer.parseInt(txtLikeCount.getText().toString());
                if (isLiked) {
                    txtLikeCount.setText("" + (likeCount - 1));
                } else {
                    txtLikeCount.setText("" + (likeCount + 1));
                }
                // The listener runs before setIs_liked below, so the event it receives still holds
                // the previous liked flag.
                notifyItemClicked(LIKE);
                events.get(getAdapterPosition()).getEvent().setIs_liked(!isLiked);
            }else{
                showLoginDialog(txtLikeCount.getContext());
            }
        }

        private void showLoginDialog(Context context) {
            // Login reports LOGIN through the listener with this card's entry; Not now only
            // dismisses the dialog.
            new AlertDialog.Builder(context)
                    .setTitle("Login required")
                    .setMessage("Please login to like/dislike event")
                    .setPositiveButton("Login", (dialog, which) -> notifyItemClicked(LOGIN))
                    .setNegativeButton("Not now",(dialog,which)->{
                        dialog.dismiss();
                    })
                    .show();
        }

        private void notifyItemClicked(Object source) {
            // A card being reset or removed has no position, so the event is dropped; a null
            // listener is also skipped.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClicked(events.get(getAdapterPosition()), getAdapterPosition(), source);
            }
        }

        public void likeStatus(boolean isLiked) {
            // Red heart for liked, outlined heart otherwise.
            if(isLiked) {
                imgLike.setImageDrawable(imgLike.getContext().getResources().getDrawable(
                        R.drawable.heart_red));
            }else{
                imgLike.setImageDrawable(imgLike.getContext().getResources().getDrawable(
                        R.drawable.heart_line));
            }
        }
    }
}
