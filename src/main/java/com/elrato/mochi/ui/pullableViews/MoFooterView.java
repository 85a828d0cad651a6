/*
 * Footer row for a load-more list. It shows one grey status line, which the cube load-more
 * container updates through LoadMoreUIHandler callbacks while a page loads, after it finishes, and
 * while it waits. showFooter and hideFooter toggle only that line; the row itself stays.
 */
package com.elrato.mochi.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrato.mochi.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class MoFooterView extends LinearLayout implements LoadMoreUIHandler {

    private Context mContext;
    private TextView loadMoreStatus;

    public MoFooterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MoFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {

        // List-footer layout params: full width and content height.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor("#ffffff"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 20, 0, 20);
        // Inflating with this view as the parent attaches the layout to the footer, so root is
        // this view and the lookup searches inside it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.ptr_loadmore_mc, this);
        loadMoreStatus = (TextView) root.findViewById(R.id.loadMore_status);
        // Must come after the lookup, because setTextColor dereferences loadMoreStatus.
        setTextColor(Color.parseColor("#B2B2B2"));
    }

    public void setTextColor(int color) {
        loadMoreStatus.setTextColor(color);
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        loadMoreStatus.setText("正在加载更多...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean isSuccess, boolean hasMore) {
        // Failure overrides both texts with an empty one. For example, isSuccess false with
        // hasMore true leaves the line blank.
        if (hasMore) {
            loadMoreStatus.setText("查看更多");
        } else {
            loadMoreStatus.setText("已全部加载完毕");
        }
        if (!isSuccess) {
            loadMoreStatus.setText("");
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        loadMoreStatus.setText("");

    }

    /**
     * 显示底部
     */
    public void showFooter() {

            // loadMoreStatus is null only if the inflated layout has no loadMore_status view.
            if (loadMoreStatus != null) {
                loadMoreStatus.setVisibility(View.VISIBLE);
            }
    }

    /**
     * 隐藏底部
     */
    public void hideFooter() {

            if (loadMoreStatus != null) {
                loadMoreStatus.setVisibility(View.GONE);
            }
    }


}
