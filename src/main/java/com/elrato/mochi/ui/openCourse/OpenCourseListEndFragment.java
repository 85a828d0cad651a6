/*
 * Shows a pull-to-refresh, paged list of finished lessons and opens a lesson's course detail
 * screen when a row is tapped. One shared request object carries the page position. load() resets
 * it to the first page and replaces the rows, while loadNextPage() advances it and appends rows.
 * mLoadedPages counts successful next-page loads so that a failed page can be rewound to the last
 * good one.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseEndListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseEndListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseListEndFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private PullableListView mListView;
    private NoneView mEmptyView;
    private PullToRefreshLayout mPullToRefreshLayout;

    private MyProgressDialog mProgressDialog;
    private OpenCourseEndListRequest mRequest;
    private OpenCourseEndListAdapter mAdapter;
    /**
     * Reset to 0 by load(). For example, after two successful load-mores it is 2, and a failing
     * third call resets the request and replays nextPage twice.
     */
    private int mLoadedPages;

    public static OpenCourseListEndFragment getInstance() {
        return new OpenCourseListEndFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_course_list, null);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        // This is the default empty text; a failed load replaces it, and an empty response sets it
        // again.
        mEmptyView.setText("无公开课");
        mListView = (PullableListView) view.findViewById(R.id.open_course_list_lv);
        mListView.setOnItemClickListener(this);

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

        mAdapter = new OpenCourseEndListAdapter(getContext());

        mListView.setAdapter(mAdapter);

        // The dialog only covers the first load; the refresh callbacks dismiss it if it is still
        // showing, and next-page loads never touch it.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();

        load();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OpenCourseLessonInfo lessonInfo = mAdapter.getItem(position);
        if (lessonInfo != null) {
            // The stat records the lesson id, but the detail screen is opened with the lesson's
            // course id.
            Stat.onClickWeixinCourseDetail(getContext(), lessonInfo.getId());
            startActivity(IntentFactory.createOpenCourseDetail(getContext(), lessonInfo.getCourse_id()));
        }
    }

    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseEndListRequest();
        }
        // Resetting both the page and the counter makes a refresh start from the first page, and
        // later load-mores count from there.
        mRequest.resetPage();
        mLoadedPages = 0;

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseEndListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(1);

                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseEndListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);

                boolean dataNonEmpty = (null != response && null != response.getData() && null != response.getData().getLessons()
                        && response.getData().getLessons().size() > 0);

                // Rows are cleared only when new lessons arrive. An empty response hides the list
                // but leaves the old rows in the adapter.
                if (dataNonEmpty) {
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.addAll(response.getData().getLessons());
                } else {
                    mEmptyView.setText("无公开课");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new OpenCourseEndListRequest();
        }
       // The page is advanced before the call and restored to the last loaded page if it fails.
       mRequest.nextPage();

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseEndListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The page is rewound on failure only; the rows already shown are kept.
                mPullToRefreshLayout.loadmoreFinish(1);
                mRequest.resetPage();
                for (int i = 0; i < mLoadedPages; i++) {
                    mRequest.nextPage();
                }
            }

            @Override
            public void onRequestSuccess(OpenCourseEndListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                // The counter grows on every successful response, even one with no lessons, so the
                // next load-more asks for the following page.
                mLoadedPages++;

                boolean dataNonEmpty = (null != response && null != response.getData() && null != response.getData().getLessons()
                        && response.getData().getLessons().size() > 0);

                if (dataNonEmpty) {
                    mAdapter.addAll(response.getData().getLessons());
                }
            }
        });
    }
}
