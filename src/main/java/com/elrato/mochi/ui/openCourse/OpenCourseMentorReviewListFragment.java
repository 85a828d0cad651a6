/*
 * Shows one lesson's homework posts in a pull-to-refresh list, fetched page by page through a
 * single shared request object run by the fragment's spice manager. onCreateView wires the list,
 * adapter and refresh listener, shows a progress dialog and calls load(). A pull-down calls load()
 * again, and a pull-up calls loadNextPage(). load() rewinds the request and replaces the adapter
 * contents, while loadNextPage() advances the request and appends to the list. mPageCount mirrors
 * how far the request has been advanced, so a failed page can put the request back at its earlier
 * position.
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
import com.elrato.mochi.network.openCourse.OpenCourseMentorReviewListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseMentorReviewListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout     mPullToRefreshLayout;
    private NoneView                mEmptyView;
    private PullableListView        mListView;
    private OpenCourseHomeworkPostAdapter mAdapter;

    private MyProgressDialog        mProgressDialog;
    private OpenCourseMentorReviewListRequest mRequest;
    /**
     * Picks the adapter type (1 when true, 2 otherwise) and is passed to the request together with
     * lessonId.
     */
    private boolean isReview;
    private String lessonId;
    /**
     * Counts the nextPage() steps applied to mRequest since the last load(); it is raised before
     * each load-more is sent and lowered only when that same request fails.
     */
    private int mPageCount;

    /**
     * These values are kept in fields and in the arguments. They must be set here before the view
     * is created, because load() reads them when it first builds the request.
     */
    public static OpenCourseMentorReviewListFragment getInstance(String lessonId, boolean isReview) {
        OpenCourseMentorReviewListFragment fragment = new OpenCourseMentorReviewListFragment();
        fragment.isReview = isReview;
        fragment.lessonId = lessonId;
        Bundle args = new Bundle();
        args.putString("lessonId", lessonId);
        args.putBoolean("isReview", isReview);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the values back from the arguments matters when the framework recreates the
        // fragment with its no-argument constructor: the fields set in getInstance are then empty,
        // but the arguments bundle is restored.
        Bundle args = getArguments();
        if (args != null) {
            lessonId = args.getString("lessonId");
            isReview = args.getBoolean("isReview");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_base, null);

        mPullToRefreshLayout = (PullToRefreshLayout)root.findViewById(R.id.pullable_refresh_view);

        mEmptyView = (NoneView)root.findViewById(R.id.none_view);
        mEmptyView.setText("无作业");

        mListView = (PullableListView)root.findViewById(R.id.list_view);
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

        mAdapter = new OpenCourseHomeworkPostAdapter(getContext());
        mAdapter.setType(isReview? 1 :2);
        mListView.setAdapter(mAdapter);

        mProgressDialog = new MyProgressDialog(getContext());
        // Only load()'s callbacks dismiss this dialog, so it covers the first fetch; after that
        // isShowing() is false and later refreshes skip it.
        mProgressDialog.show();
        load();

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    private void load() {
        // The request is built once and reused, so load() and loadNextPage() move the same page
        // position.
        if (mRequest == null) {
            mRequest = new OpenCourseMentorReviewListRequest(lessonId, isReview);
        }
        // Rewinding the request and zeroing the counter together keeps mPageCount equal to the
        // number of nextPage() calls on the request.
        mRequest.resetPage();
        mPageCount = 0;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMentorReviewListRequest.Response> () {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                // The failure text replaces the empty-list text; a later successful load with no
                // posts sets the empty-list text again.
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseMentorReviewListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);

                boolean hasData = false;
                if (response != null && response.getData() != null && response.getData().getPosts() != null
                        && response.getData().getPosts().size() > 0)
                    hasData = true;

                // Clearing before acting on hasData means a refresh that returns no posts also
                // drops the old rows instead of leaving them behind the empty view.
                mAdapter.clear();

                if (hasData) {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.addAll(response.getData().getPosts());
                } else {
                    mEmptyView.setText("无作业");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new OpenCourseMentorReviewListRequest(lessonId, isReview);
        }
        // Moves the shared request to the next page before it is sent. load() sets the page back,
        // and a failed load-more steps it back one page.
        mRequest.nextPage();
        // Example: after load() the counter is 0; this call advances the request once and sends it
        // with sentPage = 1. If it fails, the counter goes back to 0, and the request is reset and
        // advanced 0 times, so the next pull-up asks for that page again.
        final int sentPage = ++mPageCount;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMentorReviewListRequest.Response> () {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mPullToRefreshLayout.loadmoreFinish(1);
                // The rollback runs only if no load() or other load-more has changed the counter
                // since this request went out; otherwise the request's position belongs to the
                // newer call and is left alone.
                if (mPageCount == sentPage) {
                    mPageCount--;
                    mRequest.resetPage();
                    for (int i = 0; i < mPageCount; i++) {
                        mRequest.nextPage();
                    }
                }
            }

            @Override
            public void onRequestSuccess(OpenCourseMentorReviewListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                boolean hasData = false;
                if (response != null && response.getData() != null && response.getData().getPosts() != null
                        && response.getData().getPosts().size() > 0)
                    hasData = true;
                // An empty page appends nothing, and the counter keeps its raised value, so the
                // next pull-up asks for the page after it.
                if (hasData) {
                    mAdapter.addAll(response.getData().getPosts());
                }
            }
        });
    }
}
