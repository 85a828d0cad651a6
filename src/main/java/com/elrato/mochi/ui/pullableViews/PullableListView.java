package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView held by a PullToRefreshLayout. It tells the layout when the list is at its top (pull
 * down refreshes) or at its bottom (pull up loads more).
 */
public class PullableListView extends ListView {

    /**
     * Pull-up load-more is on unless a caller switches it off.
     */
    private boolean canPullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * True when the list is empty or its first row is fully shown at the top.
     */
    boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    /**
     * True when pull-up is on and the last row is fully shown at the bottom. An empty list has
     * nothing to load more of.
     */
    boolean canPullUp() {
        if (!canPullUp || getCount() == 0) {
            return false;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
