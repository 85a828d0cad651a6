package com.elrato.mochi.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroll that stops with the target item at the top (or start) of the list instead of
 * just inside its edge.
 */
public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    /**
     * Scrolls recyclerView smoothly until the item at position is at the top.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(this);
    }
}
