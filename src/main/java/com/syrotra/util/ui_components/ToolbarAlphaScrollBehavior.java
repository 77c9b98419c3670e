/*
 * Fades a Toolbar's background, and an optional title view, in step with how far an AppBarLayout
 * it depends on has scrolled. CoordinatorLayout calls onDependentViewChanged whenever the app bar
 * moves. That method turns the distance between the app bar's bottom and the toolbar's top into a
 * visibility value in 0..1, inverts it and applies it as an alpha. DeviceQuirks decides whether
 * the toolbar's own background or its parent's children's backgrounds receive that alpha.
 */
package com.syrotra.util.ui_components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotra.R;

import unnamed.DeviceQuirks;

/**
 * Fades the Toolbar as the AppBarLayout it depends on scrolls.
 */

public class ToolbarAlphaScrollBehavior extends CoordinatorLayout.Behavior<Toolbar> {
    private boolean fadeEnabled = false;
    private ColorDrawable overlayDrawable;
    private int toolbarColor;
    private TextView titleText;

    public ToolbarAlphaScrollBehavior() {
        super();
    }

    public ToolbarAlphaScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The primary color is stored with its alpha byte forced to zero, so the overlay drawable
        // starts fully transparent.
        toolbarColor = ContextCompat.getColor(context, R.color.colorPrimary);
        toolbarColor = getColorWithAlpha(0f, toolbarColor);
        overlayDrawable = new ColorDrawable(toolbarColor);
    }

    /**
     * Alpha is scaled to 0..255, clamped and shifted into the top byte, then added to the low 24
     * color bits. For example, alpha 0.5 gives (int)127.5 = 127, so 0x7F000000 plus the RGB.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, Toolbar child, MotionEvent event) {
        // A null event is reported as intercepted, and any other event is passed to the default
        // behavior.
        return event == null || super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Toolbar child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            float offset = getScrollOffset(child, dependency);
            // Example with the toolbar top at 0 and an app bar 200 tall: with the bottom at 200, v
            // is 1 and inverts to alpha 0; with the bottom at 50, v is 0.25, so the alpha is 191.
            // The toolbar grows more opaque as the app bar collapses.
            float v = offset / getScrollRange(child, dependency);
            v = 1 - Math.min(1, Math.max(0, v));
            int newAlpha = (int) (v * 255);
            if (DeviceQuirks.shouldFadeToolbar()) {
                child.getBackground().setAlpha(newAlpha);
            } else {
                if (DeviceQuirks.shouldFadeParentChildren()) {
                    ViewGroup toolbarParent = (ViewGroup) child.getParent();
                    int childCount = toolbarParent.getChildCount();
                    // Parent children are faded only when the parent has exactly two children;
                    // otherwise nothing is faded in this branch.
                    if (childCount == 2)
                        for (int i = toolbarParent.getChildCount() - 1; i >= 0; i--) {
                            toolbarParent.getChildAt(i).getBackground().setAlpha(newAlpha);
                        }
                } else {
                    child.getBackground().setAlpha(newAlpha);
                }
            }
            if (titleText != null) {
                ViewCompat.setAlpha(titleText, v);
            }
            // Returning false tells CoordinatorLayout that the toolbar's own size and position
            // were not changed.
            return false;
        }

        return false;
    }


    private int getScrollOffset(Toolbar child, View dependency) {
        return dependency.getBottom() - child.getTop();
    }

    private float getScrollRange(Toolbar toolbar, View appBarLayout) {
        return Math.max(appBarLayout.getHeight(), ((AppBarLayout) appBarLayout)
                .getTotalScrollRange()) - toolbar.getTop();
    }
}
