/*
 * Shows the user's open courses in a pull-to-refresh list, fetched page by page through one reused
 * request run by the fragment's spice manager. onCreateView builds the list and adapter, shows a
 * progress dialog and calls load(), which creates the request if needed, rewinds it and fills the
 * adapter from scratch. A pull-up calls loadNextPage(), which advances the same request and
 * appends the courses it returns. mPagesAdvanced counts the load-more pages that succeeded, so a
 * failed page can rewind the request to the last good position. Tapping a row logs the click and
 * opens that course's detail screen.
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
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.openCourse.OpenCourseMyListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseAllListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseMyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout     mPullToRefreshLayout;
    private NoneView                mEmptyView;
    private PullableListView        mListView;
    private OpenCourseAllListAdapter mAdapter;

    private MyProgressDialog        mProgressDialog;
    private OpenCourseMyListRequest mRequest;
    /**
     * Counts the load-more requests that succeeded since the last load(); a failure rewinds the
     * request to exactly this many nextPage() steps.
     */
    private int                     mPagesAdvanced;

    public static OpenCourseMyFragment getInstance() {
        return new OpenCourseMyFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_open_course_my, null);

        mPullToRefreshLayout = (PullToRefreshLayout)root.findViewById(R.id.pullable_refresh_view);

        mEmptyView = (NoneView)root.findViewById(R.id.none_view);
        mEmptyView.setText("无公开课");

        mListView = (PullableListView)root.findViewById(R.id.open_course_main_lv);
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

        mAdapter = new OpenCourseAllListAdapter(getContext());
        mListView.setAdapter(mAdapter);

        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        load();

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's course id is used both for the click log and for the detail screen intent.
        OpenCourseCategoryInfo info = mAdapter.getItem(position);
        if (info != null) {
            Stat.onClickWeixinCourseDetail(getContext(), info.getId());
            startActivity(IntentFactory.createOpenCourseDetail(getContext(), info.getId()));
        }
    }

    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseMyListRequest();
        }
        mRequest.resetPage();
        // Rewinding the request and zeroing the counter together lets the rollback in loadNextPage
        // rebuild the request's position from the counter alone.
        mPagesAdvanced = 0;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMyListRequest.Response> () {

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
            public void onRequestSuccess(OpenCourseMyListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);

                boolean hasData = false;
                if (response != null && response.getData() != null && response.getData().getCourses() != null
                        && response.getData().getCourses().size() > 0)
                    hasData = true;

                // The adapter is cleared only when courses came back; on an empty response the old
                // rows stay in the adapter, but the list is hidden behind the empty view.
                if (hasData) {
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Null entries in the response are skipped, so the adapter holds only non-null
                    // courses.
                    for(OpenCourseCategoryInfo info : response.getData().getCourses()) {
                        if (info != null) {
                            mAdapter.add(info);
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
        // Assumes mRequest exists; load() runs from onCreateView before any pull-up can reach
        // this, and that is what creates it.
        mRequest.nextPage();
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMyListRequest.Response> () {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mPullToRefreshLayout.loadmoreFinish(1);
                // Return to the last page that loaded, so the next load-more asks for this page again.
                mRequest.resetPage();
                for (int i = 0; i < mPagesAdvanced; i++) {
                    mRequest.nextPage();
                }
            }

            @Override
            public void onRequestSuccess(OpenCourseMyListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                // The counter is raised on every success, even an empty page. Example: after two
                // good load-mores it is 2; if a third fails, the request is reset and advanced
                // twice, so the next pull-up sends that third page again.
                mPagesAdvanced++;
                boolean hasData = false;
                if (response != null && response.getData() != null && response.getData().getCourses() != null
                        && response.getData().getCourses().size() > 0)
                    hasData = true;
                if (hasData) {
                    for(OpenCourseCategoryInfo info : response.getData().getCourses()) {
                        if (info != null) {
                            mAdapter.add(info);
                        }
                    }
                }
            }
        });
    }
}
