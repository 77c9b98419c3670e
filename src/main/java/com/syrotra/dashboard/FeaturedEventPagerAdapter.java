/*
 * Supplies featured-event cards to a ViewPager and builds a fresh card for each page.
 * instantiateItem inflates the card, fills it from the FeaturedEvent, adds it to the container and
 * returns the card as the page key. isViewFromObject matches on that same object, and destroyItem
 * removes it. An entry holding an Event gets date, price, poster and city; one without an Event
 * shows only its banner image and hides the date.
 */
package com.syrotra.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.data.FeaturedEvent;
import com.syrotra.data.MultiVenues;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.GlideApp;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class FeaturedEventPagerAdapter extends PagerAdapter {

    private ArrayList<FeaturedEvent> events;
    private Context context;
    private boolean enabled;

    public FeaturedEventPagerAdapter(boolean enabled,ArrayList<FeaturedEvent> events, Context context) {
        this.enabled=enabled;
        this.events = events;
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the card view itself as the page
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FeaturedEvent trendingEvent = events.get(position);
        // Inflated with no parent; the card is attached by addView before each return.
        CardView eventSlider = (CardView) LayoutInflater.from(container.getContext()).inflate(R.layout.row_featured_event,null);

        TextView txtPrice = (TextView) eventSlider.findViewById(R.id.txt_price_trending_events);
        TextView txtDate = (TextView) eventSlider.findViewById(R.id.txt_date_trending_events);
        ImageView imgPoster = (ImageView) eventSlider.findViewById(R.id.img_trending_events);
        SyroTraTextView txtCity=(SyroTraTextView) eventSlider.findViewById(R.id.txt_city);
        RelativeLayout vwDate=(RelativeLayout) eventSlider.findViewById(R.id.vw_date);
        SyroTraTextView txtMultiVenueCount=(SyroTraTextView) eventSlider.findViewById(R.id.txt_city_count);

        if (trendingEvent.getEvent() != null) {
            Event event = trendingEvent.getEvent();

            Common.setText(txtDate, event.getDate());
            // Price text is the R.string.rs text followed by whatever Common.getMinimumPrice
            // derives from the four price fields.
            Common.setText(txtPrice, context.getString(R.string.rs) + Common.getMinimumPrice(event.getStarting_item_price(),
                    event.getStarting_variation_price(), event.getMax_item_price(),
                    event.getMax_variation_price()));

            // Without posters, or with an empty banner URL, the image view is left as inflated.
            if (event.getPosters() != null) {
                if (!TextUtils.isEmpty(event.getPosters().getBanner())) {
                    GlideApp.with(context).load(event.getPosters().getBanner())
                            .placeholder(R.drawable.default_banner).
                            error(R.drawable.default_banner).
                            into(imgPoster);
                }
            }

            vwDate.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);

            // With no extra venues, the event's own city is shown and the venue count is hidden.
            if (event.getMulti_venues().size() < 1) {
                Common.setText(txtCity,Common.capitalizeText(event.getCity()));
                txtMultiVenueCount.setVisibility(View.GONE);
            } else {
               // Takes the first venue whose city matches the saved city, ignoring case, and shows
               // it with the count of the other venues. It then attaches and returns the card
               // early, so the fallback below is skipped. Example: three venues with the second in
               // the saved city show that city and "+2".
               for(MultiVenues venue:event.getMulti_venues()){
                   if(venue.getCity().equalsIgnoreCase(SharedPrefManager.getInstance(context).getCity().getName())){
                       Common.setText(txtCity,Common.capitalizeText(venue.getCity()));
                       txtMultiVenueCount.setVisibility(View.VISIBLE);
                       txtMultiVenueCount.setText("+"+(event.getMulti_venues().size()-1));
                       container.addView(eventSlider);
                       return eventSlider;
                   }
               }
                // No venue matched, so the first venue's city is shown with the same "+N" count.
                Common.setText(txtCity,Common.capitalizeText(event.getMulti_venues().get(0).getCity()));
                txtMultiVenueCount.setVisibility(View.VISIBLE);
                txtMultiVenueCount.setText("+"+(event.getMulti_venues().size()-1));
            }
        } else {
            if (!TextUtils.isEmpty(trendingEvent.getBanner_image()))
                GlideApp.with(context).load(trendingEvent.getBanner_image())
                        .placeholder(R.drawable.default_banner).
                        error(R.drawable.default_banner).
                        into(imgPoster);

            vwDate.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
        }

        container.addView(eventSlider);
        return eventSlider;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the card view that instantiateItem returned as this page's object.
        container.removeView((View) object);
    }
}
