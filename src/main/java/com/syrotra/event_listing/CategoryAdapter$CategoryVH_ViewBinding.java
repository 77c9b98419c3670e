/*
 * Connects a CategoryVH to its row view: the constructor finds the category text view by id and
 * stores it on the holder, and unbind clears that reference again.
 */
package com.syrotra.event_listing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;

public class CategoryAdapter$CategoryVH_ViewBinding implements Unbinder {
    private CategoryAdapter.CategoryVH target;

    @UiThread
    public CategoryAdapter$CategoryVH_ViewBinding(CategoryAdapter.CategoryVH target, View source) {
        this.target = target;

        target.txtCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtCategory'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryAdapter.CategoryVH target = this.target;
        // A second unbind throws, because the first call has already set the target to null; the
        // constructor's lookup likewise throws if the row has no view with that id.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCategory = null;
    }
}
