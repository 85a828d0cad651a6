/*
 * Shows a paged list of open courses for one category, taken from the intent's "categoryId" and
 * "title" extras. onCreate wires the pull-to-refresh layout so pulling down calls load and pulling
 * up calls loadNextPage, then shows a progress dialog and starts the first load. Both paths run
 * the same mRequest through the SpiceManager: load resets it to the first page and replaces the
 * adapter contents, while loadNextPage advances it and appends. mLoadedPages tracks successful
 * extra pages so a failed page fetch can rewind the request's page position. Tapping a row opens
 * the detail screen for that item's id.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.openCourse.OpenCourseCategoryListRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseAllListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseAllListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mListView;
    private OpenCourseAllListAdapter mAdapter;
    private OpenCourseCategoryListRequest mRequest;
    private NoneView mEmptyView;
    private MyProgressDialog mProgressDialog;
    private String categoryId;
    private String titleStr;
    /**
     * Number of pages appended since the last load; it is the count replayed to restore the page
     * cursor after a failed next-page fetch.
     */
    private int mLoadedPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_all);
        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("categoryId");
            titleStr = getIntent().getStringExtra("title");
        }
        // Falls back to a fixed default title when the extra is absent or empty.
        setTitle(!TextUtils.isEmpty(titleStr) ? titleStr : "公开课列表");
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("无公开课");
        mListView = (PullableListView) findViewById(R.id.open_course_main_lv);
        mListView.setOnItemClickListener(this);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                OpenCourseAllListActivity.this.load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                OpenCourseAllListActivity.this.loadNextPage();
            }
        });
        mAdapter = new OpenCourseAllListAdapter(this);
        mListView.setAdapter(mAdapter);
        mProgressDialog = new MyProgressDialog(this);
        // The dialog is dismissed by whichever callback of the first load fires.
        mProgressDialog.show();
        load();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with no item are ignored; otherwise the item's id selects the detail screen.
        OpenCourseCategoryInfo info = mAdapter.getItem(position);
        if (info != null) {
            startActivity(IntentFactory.createOpenCourseDetail(this, info.getId()));
        }
    }

    private void load() {
        // Created once and reused; loadNextPage dereferences mRequest without a check and relies
        // on this load having run first, which onCreate guarantees.
        if (mRequest == null) {
            mRequest = new OpenCourseCategoryListRequest();
        }
        // Resetting the page and zeroing mLoadedPages together keeps the counter in step with the
        // request's page position.
        mRequest.resetPage();
        mLoadedPages = 0;
        mRequest.setTagId(categoryId);
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCategoryListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // On failure the list is hidden and the empty view shows a failure message, even
                // if earlier pages had been shown.
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseCategoryListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mPullToRefreshLayout.refreshFinish(0);
                boolean flag = false;
                // Only a non-null response with non-null data and a non-empty course list counts
                // as content.
                if (response != null && response.getData() != null && response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                    flag = true;
                }
                if (flag) {
                    // The adapter is cleared only when new content arrives; on an empty result the
                    // old items stay in the adapter but the list is hidden.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    for (OpenCourseCategoryInfo openCourseCategoryInfo : response.getData().getCourses()) {
                        // Null entries in the response are skipped.
                        if (openCourseCategoryInfo != null) {
                            mAdapter.add(openCourseCategoryInfo);
                        }
                    }
                } else {
                    mEmptyView.setText("无公开课");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNextPage() {
        // The page is advanced before executing, so the request asks for the page after the last
        // one loaded.
        mRequest.nextPage();
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCategoryListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mPullToRefreshLayout.loadmoreFinish(1);
                // Rewinds by replaying the successful advances: with mLoadedPages at 2, a failed
                // third fetch resets and calls nextPage twice, leaving the request where the
                // second extra page left it so the next pull retries the same page.
                mRequest.resetPage();
                for (int i = 0; i < mLoadedPages; i++) {
                    mRequest.nextPage();
                }
            }

            @Override
            public void onRequestSuccess(OpenCourseCategoryListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                // Counted on any success, including an empty page, so an empty page still moves
                // the cursor forward.
                mLoadedPages++;
                boolean flag = false;
                if (response != null && response.getData() != null && response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                    flag = true;
                }
                // An empty page appends nothing and leaves the list and empty view as they were.
                if (flag) {
                    for (OpenCourseCategoryInfo openCourseCategoryInfo : response.getData().getCourses()) {
                        if (openCourseCategoryInfo != null) {
                            mAdapter.add(openCourseCategoryInfo);
                        }
                    }
                }
            }
        });
    }
}
