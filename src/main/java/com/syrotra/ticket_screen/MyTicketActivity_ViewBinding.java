/*
 * Binds MyTicketActivity's annotated view fields by id, and clears them again on unbind;
 * ButterKnife.bind(this) in onCreate relies on it. The one-argument constructor searches the
 * window's decor view, so it must run after setContentView. Each lookup through
 * Utils.findRequiredViewAsType fails when the id is absent or the view has another type. unbind
 * drops the target before clearing the fields, so a second call throws IllegalStateException.
 */
package com.syrotra.ticket_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;

public class MyTicketActivity_ViewBinding implements Unbinder {
  private MyTicketActivity target;

  @UiThread
  public MyTicketActivity_ViewBinding(MyTicketActivity target) {
    // The decor view contains the whole content view, so every id from activity_my_ticket is
    // reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTicketActivity_ViewBinding(MyTicketActivity target, View source) {
    this.target = target;

    // The quoted field names appear only in the exception message when a lookup fails.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lstTickets = Utils.findRequiredViewAsType(source, R.id.lst_tickets, "field 'lstTickets'", RecyclerView.class);
    target.vwError = Utils.findRequiredViewAsType(source, R.id.vw_error, "field 'vwError'", LinearLayout.class);
    target.btnGotoEvents = Utils.findRequiredViewAsType(source, R.id.btn_goto_events, "field 'btnGotoEvents'", Button.class);
    target.vwLoginError = Utils.findRequiredViewAsType(source, R.id.vw_login_error, "field 'vwLoginError'", LinearLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketActivity target = this.target;
    // This guard turns a repeated unbind into an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views once the binding is cleared.
    target.rootLayout = null;
    target.toolbar = null;
    target.lstTickets = null;
    target.vwError = null;
    target.btnGotoEvents = null;
    target.vwLoginError = null;
    target.btnLogin = null;
    target.progressBar = null;
  }
}
