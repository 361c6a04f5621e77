/*
 * SwipeRefreshLayout whose pull check can follow a chosen child instead of the default target.
 */
package com.quavizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pulls to refresh only when the given child is scrolled to its top. */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        // -1 asks whether the child can still scroll toward its top. While it can, the layout
        // treats the child as scrollable and leaves the pull to it. Without a set child, the base
        // check applies.
        return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
