/*
 * Fills the activity's back, Facebook share and Twitter share image fields from a view tree and
 * clears them again on unbind.
 */
package com.syrotra.event_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;

public class EventDetailActivity_ViewBinding implements Unbinder {
  private EventDetailActivity target;

  @UiThread
  public EventDetailActivity_ViewBinding(EventDetailActivity target) {
    // Without a given view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong type, and the quoted
    // field name goes into the message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.btnFbShare = Utils.findRequiredViewAsType(source, R.id.btn_fb_share, "field 'btnFbShare'", ImageView.class);
    target.btnTwitterShare = Utils.findRequiredViewAsType(source, R.id.btn_twitter_share, "field 'btnTwitterShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventDetailActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.btnFbShare = null;
    target.btnTwitterShare = null;
  }
}
