/*
 * Connects an EventViewHolder to its row view. The constructor finds eight views by id and assigns
 * them to the holder's fields. It then attaches click handlers to the like area, the book button
 * and the card, and these call the holder's like, book and cardViewClick methods. unbind reverses
 * the work: it nulls the fields and detaches the three listeners, which is why those three views
 * are kept in fields here.
 */
package com.syrotra.event_listing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class EventAdapter$EventViewHolder_ViewBinding implements Unbinder {
    private EventAdapter.EventViewHolder target;

    private View likeView;
    private View bookView;
    private View cardView;

    @UiThread
    public EventAdapter$EventViewHolder_ViewBinding(EventAdapter.EventViewHolder target, View source) {
        this.target = target;

        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_event_price, "field 'txtPrice'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_event_dates, "field 'txtDate'", TextView.class);
        target.txtVenue = Utils.findRequiredViewAsType(source, R.id.txt_location_title, "field 'txtVenue'", TextView.class);
        target.imgEvent = Utils.findRequiredViewAsType(source, R.id.img_event, "field 'imgEvent'", ImageView.class);
        target.txt_number = Utils.findRequiredViewAsType(source, R.id.txt_location_number, "field 'txt_number'", SyroTraTextView.class);
        View view;
        // The like area is both a field and a click target. It is found once as a plain View, cast
        // to LinearLayout for the field, and kept in likeView for unbinding.
        view = Utils.findRequiredView(source, R.id.vw_like, "field 'vwLike' and method 'like'");
        target.vwLike = Utils.castView(view, R.id.vw_like, "field 'vwLike'", LinearLayout.class);
        likeView = view;
        // Each listener is a DebouncingOnClickListener, so rapid repeated taps are dropped rather
        // than calling the holder method again straight away.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.like();
            }
        });
        target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
        target.txtLikeCount = Utils.findRequiredViewAsType(source, R.id.txt_like_count, "field 'txtLikeCount'", SyroTraTextView.class);
        // The book button and the card have no field on the holder, so only the listener is set,
        // and the local reference is what lets unbind reach them.
        view = Utils.findRequiredView(source, R.id.btn_book_event, "method 'book'");
        bookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.book();
            }
        });
        view = Utils.findRequiredView(source, R.id.card_view, "method 'cardViewClick'");
        cardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cardViewClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EventAdapter.EventViewHolder target = this.target;
        // A second unbind throws, since the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtPrice = null;
        target.txtDate = null;
        target.txtVenue = null;
        target.imgEvent = null;
        target.txt_number = null;
        target.vwLike = null;
        target.imgLike = null;
        target.txtLikeCount = null;

        // Removing the listeners means these views no longer hold the holder after unbinding.
        likeView.setOnClickListener(null);
        likeView = null;
        bookView.setOnClickListener(null);
        bookView = null;
        cardView.setOnClickListener(null);
        cardView = null;
    }
}
