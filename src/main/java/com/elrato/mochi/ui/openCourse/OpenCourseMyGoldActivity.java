/*
 * Shows the user's gold-coin transaction records as a paged list with pull-to-refresh and
 * load-more, plus a button that opens the deposit screen. onCreate binds the views, sets up the
 * adapter and refresh listener, then shows a progress dialog and calls load. load rewinds the
 * shared request to its first page and replaces the adapter's rows, while loadNextPage advances
 * the same request object and appends rows. The two methods share the mNextPageFailed flag, so a
 * failed load-more retries the same page and a refresh clears that state. Returning from the
 * deposit screen with RESULT_OK reloads the list from the first page.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseGoldInfo;
import com.elrato.mochi.network.openCourse.OpenCourseMyGoldRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseMyGoldAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

/**
 * 我的金币
 */

public class OpenCourseMyGoldActivity extends BaseActivity{

    /**
     * Filled by ButterKnife.bind in onCreate through the matching binding class; they are null
     * before binding and after unbinding.
     */
    @BindView(R.id.pullable_refresh_view)
    public PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.none_view)
    public NoneView mEmptyView;

    @BindView(R.id.pullable_list_view)
    public PullableListView mListView;

    @BindView(R.id.tv_bottom_commit)
    TextView bottomView;

    /**
     * Created once in initView and kept for the activity's life; it holds the rows of every page
     * loaded since the last refresh.
     */
    private OpenCourseMyGoldAdapter mAdapter;

    /**
     * One request object shared by load and loadNextPage, whose page counter is the paging state.
     * load creates it, and onCreate calls load before any load-more gesture can reach
     * loadNextPage.
     */
    private OpenCourseMyGoldRequest mRequest;

    private MyProgressDialog mProgressDialog;

    /**
     * Set when a load-more request fails, so the next loadNextPage requests the same page again
     * instead of skipping past it.
     */
    private boolean mNextPageFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_my_gold);
        // Binding must happen before initView, which dereferences mListView and
        // mPullToRefreshLayout.
        ButterKnife.bind(this);
        setTitle("我的金币");
        initView();

        // Covers only the first load; either callback in load dismisses it.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void initView() {
        mAdapter = new OpenCourseMyGoldAdapter(this);
        mListView.setAdapter(mAdapter);

        // Pulling down reloads from the first page; pulling up at the end of the list fetches the
        // next page.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
    }

    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseMyGoldRequest();
        }
        // Rewinding the page makes a refresh start over. Clearing the flag matters too: if a
        // failed load-more had left it true, the next load-more would re-request the first page
        // and duplicate its rows.
        mRequest.resetPage();
        mNextPageFailed = false;

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMyGoldRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Pull-to-refresh loads run without a dialog, and the initial one may already be
                // dismissed, so it is checked before dismissing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 1 = failed
                mPullToRefreshLayout.refreshFinish(1);
                // On failure the list is hidden behind the failure message, even though rows
                // loaded earlier stay in the adapter.
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseMyGoldRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 0 = succeeded
                mPullToRefreshLayout.refreshFinish(0);
                // A null response, null data, null list or empty list all count as no data and
                // lead to the empty state.
                boolean hasData = response != null && response.getData() != null
                        && response.getData().getGolds() != null
                        && response.getData().getGolds().size() > 0;

                // Clearing in both branches means a refresh replaces the rows rather than
                // appending, and an empty response leaves the list empty.
                mAdapter.clear();

                if (hasData) {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.addAll(response.getData().getGolds());
                } else {
                    mEmptyView.setText("暂无任何金币交易记录");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

                // Runs after either branch so the cleared or refilled adapter is redrawn.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNextPage() {
        // The page is advanced before the request is sent, so each load-more asks for the page
        // after the last one requested, unless the previous load-more failed and is asked again.
        if (!mNextPageFailed) {
            mRequest.nextPage();
        }
        // Reset before sending, so only this request's outcome decides whether the next load-more
        // advances. For example, if the second page fails, the flag is set; the next load-more
        // skips nextPage and asks for the second page again.
        mNextPageFailed = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMyGoldRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // The adapter is left as it is; 1 tells the layout that the load-more failed.
                mNextPageFailed = true;
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseMyGoldRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                // An empty or missing page adds nothing and skips the redraw, so the list keeps
                // its current rows.
                boolean hasData = response != null && response.getData() != null
                        && response.getData().getGolds() != null
                        && response.getData().getGolds().size() > 0;

                if (hasData) {
                    if (response.getData().getGolds() != null) {
                        for(OpenCourseGoldInfo info : response.getData().getGolds()) {
                            // Each record is appended after the existing rows, keeping the order
                            // in which the pages were loaded.
                            mAdapter.add(info);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 充值入口
     */
    @OnClick(R.id.tv_bottom_commit)
    public void onBottomClick() {
        // Request code 1 is what onActivityResult checks to recognise the return from the deposit
        // screen.
        startActivityForResult(IntentFactory.createOpenCourseDeposit(this), 1);
        Stat.event(this, "我的金币", "充值享优惠");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed deposit triggers a reload; backing out of the deposit screen leaves the
        // list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
            load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
