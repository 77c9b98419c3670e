/*
 * Connects a shortcut row's holder to its views. The constructor looks up the icon and title by id
 * and stores them in the holder's fields, and unbind clears them. Each lookup fails with an error
 * naming the field if the id is missing from the row layout.
 */
package com.syrotra.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;

public class DashboardShortcutsAdapter$ShortcutViewHolder_ViewBinding implements Unbinder {
  private DashboardShortcutsAdapter.ShortcutViewHolder target;

  @UiThread
  public DashboardShortcutsAdapter$ShortcutViewHolder_ViewBinding(
      DashboardShortcutsAdapter.ShortcutViewHolder target, View source) {
    this.target = target;

    target.imgDashboardIcon = Utils.findRequiredViewAsType(source, R.id.img_dashboard_item, "field 'imgDashboardIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_dashboard_iten, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardShortcutsAdapter.ShortcutViewHolder target = this.target;
    // A second unbind call throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDashboardIcon = null;
    target.txtTitle = null;
  }
}
