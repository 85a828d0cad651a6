/*
 * Gives the load-more list container a transparent footer background.
 */
package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.util.AttributeSet;

public class LoadMoreListFootContainer extends LoadMoreListContainer {
    private Context mContext;

    public LoadMoreListFootContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadMoreListFootContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Both init methods are private, so this one does not override the parent's. The parent's runs
     * inside super(...) and creates footerView, then this one recolours it. A later addFooter
     * builds a new footer with the default white background.
     */
    private void init() {
        //footView 背景色变为透明
        footerView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }
}
