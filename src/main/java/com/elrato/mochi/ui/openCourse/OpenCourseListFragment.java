/*
 * Shows a pull-to-refresh list of open courses and opens a course's detail screen on tap.
 * onCreateView wires the views, shows a progress dialog and starts the first load. A pull-down
 * calls load, which resets the request's paging and replaces the list; a pull-up calls
 * loadNextPage, which advances the same request and appends. Both run on one shared mRequest, so
 * its page position carries from one call to the next, and each response switches between the list
 * and the empty view.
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
import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.network.openCourse.OpenCourseListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Backs the list: load replaces its items and loadNextPage appends to them.
     */
    private OpenCourseListAdapter mAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Created by whichever load runs first and reused afterwards, so its page position carries
     * across refreshes and load-more calls.
     */
    private OpenCourseListRequest mRequest;
    private PullableListView mListView;
    private NoneView mEmptyView;
    private MyProgressDialog mProgressDialog;


    public static OpenCourseListFragment getInstance() {
        return new OpenCourseListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_open_course_list, null);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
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
        mAdapter = new OpenCourseListAdapter(getContext());
        mListView.setCanPullUp(false);
        mAdapter.setShowGroup(true);
        mListView.setAdapter(mAdapter);

        // Shown once before the first load; each callback dismisses it only while it is still
        // showing, so later refreshes leave it alone.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        load();

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header views, so the click position indexes the adapter directly.
        OpenCourseInfo info = mAdapter.getItem(position);
        if (info != null) {
            Stat.onClickWeixinCourseDetail(getContext(), info.getId());
            startActivity(IntentFactory.createOpenCourseDetail(getContext(), info.getId()));
        }
    }

    private void load() {

        if (mRequest == null) {
            mRequest = new OpenCourseListRequest();
        }
        // Resetting the page makes every pull-down refresh fetch from the start, and loadNextPage
        // then advances from there.
        mRequest.resetPage();

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The failure path passes 1 and the success path passes 0 to refreshFinish to
                // close the pull-down indicator.
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                // Counts as content only with a non-null response, data and course list holding at
                // least one entry; anything else shows the empty view.
                boolean hasContents = response != null && response.getData() != null && response.getData().getCourses() != null && response.getData().getCourses().size() > 0;

                if (hasContents) {
                    // The adapter is cleared only when new courses arrived, so a refresh that
                    // returns nothing keeps the old items in the adapter while the list is hidden.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.addAll(response.getData().getCourses());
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
            mRequest = new OpenCourseListRequest();
        }
        // The page advances before the request runs, so a failed or empty page still leaves the
        // request pointing past it.
        mRequest.nextPage();

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Failure only closes the load-more indicator with 1; the list and the empty view
                // stay as they were.
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                boolean hasContents = response != null && response.getData() != null && response.getData().getCourses() != null && response.getData().getCourses().size() > 0;

                // A page with no courses closes the indicator and leaves the list unchanged.
                if (hasContents) {
                    mAdapter.addAll(response.getData().getCourses());
                }
            }
        });
    }

}
