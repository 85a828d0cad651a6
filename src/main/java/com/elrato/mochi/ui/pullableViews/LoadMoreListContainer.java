/*
 * Sets up the cube load-more list container with this app's MoFooterView as both its footer view
 * and its status handler, so the next page loads automatically and no loading row shows for the
 * first page.
 */
package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class LoadMoreListContainer extends LoadMoreListViewContainer {
    /**
     * Public so subclasses can restyle it. Each run of init replaces it with a new instance.
     */
    public MoFooterView footerView;
    private Context mContext;

    public LoadMoreListContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadMoreListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        footerView = new MoFooterView(mContext);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);

        // whether show loading for first page
        setShowLoadingForFirstPage(false);

        setAutoLoadMore(true);

    }

    public void removeFooter() {
        if (footerView != null) {
            this.removeFooterView(footerView);
        }
    }

    /**
     * Reruns init, which builds a fresh footer instead of re-adding the removed one. References to
     * the old footerView then point at a view that is no longer used.
     */
    public void addFooter() {
        init();
    }

    /**
     * showFooter and hideFooter toggle only the footer's status text.
     */
    public void showFooter() {
        if (footerView != null) {
            footerView.showFooter();
        }
    }

    public void hideFooter() {
        if (footerView != null) {
            footerView.hideFooter();
        }
    }
}
