/*
 * Binds the seven text fields of TicketViewHolder from a row view, and nulls them again on unbind.
 * TicketViewHolder's constructor triggers it through ButterKnife.bind(this, v). The ids match the
 * @BindView annotations on the holder, and unbind drops the target before clearing the fields, so
 * calling it twice throws IllegalStateException.
 */
package com.syrotra.ticket_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

/**
 * Fills TicketViewHolder's fields from the row view passed as source. Each id must exist there as
 * a SyroTraTextView, or binding throws.
 */
public class TicketAdapter$TicketViewHolder_ViewBinding implements Unbinder {
  private TicketAdapter.TicketViewHolder target;

  @UiThread
  public TicketAdapter$TicketViewHolder_ViewBinding(TicketAdapter.TicketViewHolder target,
      View source) {
    // The holder is kept so that unbind clears the same fields it filled.
    this.target = target;

    // The quoted field names are used only to build the error message when a lookup fails.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", SyroTraTextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", SyroTraTextView.class);
    target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txt_order_id, "field 'txtOrderId'", SyroTraTextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txt_quantity, "field 'txtQuantity'", SyroTraTextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", SyroTraTextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", SyroTraTextView.class);
    target.txtDownload = Utils.findRequiredViewAsType(source, R.id.txt_download, "field 'txtDownload'", SyroTraTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketAdapter.TicketViewHolder target = this.target;
    // Guards against a second unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDate = null;
    target.txtOrderId = null;
    target.txtQuantity = null;
    target.txtTotal = null;
    target.txtStatus = null;
    target.txtDownload = null;
  }
}
