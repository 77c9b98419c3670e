/*
 * Connects a featured-event card's holder to its views. The constructor finds each view by id,
 * stores it in the holder, and hooks the card root and the like area to the holder's bookEvent and
 * like methods. The two clickable views are also kept here, so unbind can detach their listeners
 * after clearing every holder field. A missing id or a wrong view type fails during construction
 * with a message naming the field.
 */
package com.syrotra.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class FeaturedEventsAdapter$TrendingEventViewHolder_ViewBinding implements Unbinder {
  private FeaturedEventsAdapter.TrendingEventViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on the card root.
   */
  private View root;

  private View likeView;

  @UiThread
  public FeaturedEventsAdapter$TrendingEventViewHolder_ViewBinding(
      final FeaturedEventsAdapter.TrendingEventViewHolder target, View source) {
    this.target = target;

    View view;
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price_trending_events, "field 'txtPrice'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date_trending_events, "field 'txtDate'", TextView.class);
    target.imgPoster = Utils.findRequiredViewAsType(source, R.id.img_trending_events, "field 'imgPoster'", ImageView.class);
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'txtCity'", SyroTraTextView.class);
    target.vwDate = Utils.findRequiredViewAsType(source, R.id.vw_date, "field 'vwDate'", RelativeLayout.class);
    // Looked up once as a plain View, so the same reference serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.vw_root_trending_event, "field 'root' and method 'bookEvent'");
    target.root = Utils.castView(view, R.id.vw_root_trending_event, "field 'root'", CardView.class);
    root = view;
    // Taps pass through ButterKnife's debouncing listener, which ignores rapid repeat clicks,
    // before reaching bookEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bookEvent();
      }
    });
    target.txtCityCount = Utils.findRequiredViewAsType(source, R.id.txt_city_count, "field 'txtCityCount'", SyroTraTextView.class);
    view = Utils.findRequiredView(source, R.id.vw_like, "field 'vwLike' and method 'like'");
    target.vwLike = Utils.castView(view, R.id.vw_like, "field 'vwLike'", LinearLayout.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.like();
      }
    });
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
    target.txtLikeCount = Utils.findRequiredViewAsType(source, R.id.txt_like_count, "field 'txtLikeCount'", SyroTraTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedEventsAdapter.TrendingEventViewHolder target = this.target;
    // Unbinding twice throws, since the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPrice = null;
    target.txtDate = null;
    target.imgPoster = null;
    target.txtCity = null;
    target.vwDate = null;
    target.root = null;
    target.txtCityCount = null;
    target.vwLike = null;
    target.imgLike = null;
    target.txtLikeCount = null;

    // Detaching the listeners stops them from calling into the holder once its fields are null.
    root.setOnClickListener(null);
    root = null;
    likeView.setOnClickListener(null);
    likeView = null;
  }
}
