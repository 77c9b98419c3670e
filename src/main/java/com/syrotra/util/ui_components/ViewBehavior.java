/*
 * Sets the alpha of a TextView nested inside the child view from how far the AppBarLayout it
 * depends on has scrolled, and logs each value.
 */
package com.syrotra.util.ui_components;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewBehavior extends CoordinatorLayout.Behavior {

    final private Context context;

    public ViewBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float maxHeight = ((AppBarLayout)dependency).getTotalScrollRange();
        // Example: with a total scroll range of 300 and the app bar bottom at 150, the value is 1
        // - 150/300 = 0.5.
        float value = 1.0f - (float)Math.abs(dependency.getBottom()) / maxHeight;
        Log.d("scroll" , "" + value);

        // The child must be a ViewGroup whose first child is a FrameLayout whose own first child
        // is a TextView, or a cast fails.
        if(child instanceof ViewGroup)   // cast the child view to viewgroup
            ((TextView)((FrameLayout)((ViewGroup)child).getChildAt(0)).getChildAt(0)).setAlpha(value);
        return true;
    }
}
