/*
 * Connects SearchScreen's view fields to the views in its layout. The constructors look up each id
 * under the given root view and assign the result, and the lookup fails if a view is missing or
 * has the wrong type. unbind later sets the same fields back to null. Binding and unbinding are
 * marked for the UI thread, and unbind works only once per binding.
 */
package com.syrotra.search_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class SearchScreen_ViewBinding implements Unbinder {
  private SearchScreen target;

  @UiThread
  public SearchScreen_ViewBinding(SearchScreen target) {
    // With no root given, lookups search the activity window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchScreen_ViewBinding(SearchScreen target, View source) {
    this.target = target;

    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.rcTrendingEvents = Utils.findRequiredViewAsType(source, R.id.rc_trending_events, "field 'rcTrendingEvents'", RecyclerView.class);
    target.rcRecentSearch = Utils.findRequiredViewAsType(source, R.id.rc_history, "field 'rcRecentSearch'", RecyclerView.class);
    target.rcSearchResult = Utils.findRequiredViewAsType(source, R.id.rc_search_result, "field 'rcSearchResult'", RecyclerView.class);
    target.vwTrendingEvents = Utils.findRequiredViewAsType(source, R.id.vw_trending_events, "field 'vwTrendingEvents'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", SyroTraTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchScreen target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that this binding counts as released even though the
    // local copy is still used below.
    this.target = null;

    target.progressbar = null;
    target.rcTrendingEvents = null;
    target.rcRecentSearch = null;
    target.rcSearchResult = null;
    target.vwTrendingEvents = null;
    target.txtError = null;
  }
}
