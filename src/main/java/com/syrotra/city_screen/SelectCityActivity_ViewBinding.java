/*
 * Connects the activity's view fields to the views in its layout and releases them later. The
 * one-argument constructor searches the window's decor view; each field is looked up by id and
 * checked against its expected type, so a layout missing any of these ids fails at bind time
 * rather than on first use. unbind sets every field and the target to null, so the activity no
 * longer holds the views.
 */
package com.syrotra.city_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class SelectCityActivity_ViewBinding implements Unbinder {
    private SelectCityActivity target;

    @UiThread
    public SelectCityActivity_ViewBinding(SelectCityActivity target) {
        // Uses the window's whole view tree as the source, so ids anywhere in the inflated layout
        // are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
        this.target = target;

        target.rcCity = Utils.findRequiredViewAsType(source, R.id.rc_city, "field 'rcCity'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.no_city_error, "field 'txtError'", SyroTraTextView.class);
        target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txt_notification, "field 'txtNotification'", SyroTraTextView.class);
        target.txtNext = Utils.findRequiredViewAsType(source, R.id.txt_next, "field 'txtNext'", SyroTraTextView.class);
        target.txtSkip = Utils.findRequiredViewAsType(source, R.id.txt_skip, "field 'txtSkip'", SyroTraTextView.class);
        target.vwCloseTip = Utils.findRequiredViewAsType(source, R.id.vw_close_tip, "field 'vwCloseTip'", FrameLayout.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", AutoCompleteTextView.class);
        target.vwSearch = Utils.findRequiredViewAsType(source, R.id.vw_search, "field 'vwSearch'", FrameLayout.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCityActivity target = this.target;
        // The target is read into a local and then cleared, so a second unbind throws instead of
        // quietly running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcCity = null;
        target.progressBar = null;
        target.txtError = null;
        target.txtNotification = null;
        target.txtNext = null;
        target.txtSkip = null;
        target.vwCloseTip = null;
        target.edtSearch = null;
        target.vwSearch = null;
        target.btnClose = null;
    }
}
