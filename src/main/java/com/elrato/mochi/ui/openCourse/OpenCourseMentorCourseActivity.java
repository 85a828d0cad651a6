/*
 * Lists one mentor's courses under a header showing that mentor's videos, with pull-down refresh.
 * onCreate reads the mentor id from the "userId" intent extra, builds the views and starts load,
 * which sets that id on a reused request each time. A successful response goes both to the header,
 * which decides which sections to show, and to the course adapter, which is refilled from the same
 * data. Failure or missing data hides the list and passes null to the header. Tapping a course row
 * opens its detail screen.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.openCourse.OpenCourseMentorCourseRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseAllListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseMentorCourseActivity extends BaseActivity {


    private OpenCourseAllListAdapter courseAdapter;
    private NoneView mEmptyView;
    private PullableListView mListView;
    private MyProgressDialog mProgressDialog;
    private PullToRefreshLayout mPullToRefreshLayout;
    private OpenCourseMentorCourseRequest mRequest;
    /**
     * Null when the intent lacks the extra; it is passed to the request unchanged.
     */
    private String userId;
    private OpenCourseMentorCourseHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_mentor_course);
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }
        setTitle("导师课程");
        initView();
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("无公开课");
        mListView = (PullableListView) findViewById(R.id.pullable_listView);

        // onLoadMore has an empty body, so only a pull-down refresh sends a request.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        courseAdapter = new OpenCourseAllListAdapter(this);
        courseAdapter.setMentor(true);
        headerView = new OpenCourseMentorCourseHeaderView(this);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(courseAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                OpenCourseCategoryInfo info = courseAdapter.getItem(position-1);
                if (info != null) {
                    Stat.onClickWeixinCourseDetail(OpenCourseMentorCourseActivity.this, info.getId());
                    startActivity(IntentFactory.createOpenCourseDetail(OpenCourseMentorCourseActivity.this,
                            info.getId()));
                }
            }
        });
    }

    private void load() {

        if (mRequest == null) {
            mRequest = new OpenCourseMentorCourseRequest();
        }
        // Set on every load, so each refresh asks for the same mentor.
        mRequest.setUserId(userId);

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseMentorCourseRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
                // Passing null hides both header sections.
                headerView.setData(null);
            }

            @Override
            public void onRequestSuccess(OpenCourseMentorCourseRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                // Content needs only non-null data; an empty course list still shows the list, and
                // the header decides which sections appear.
                boolean hasContents = response != null && response.getData() != null;
                if (hasContents) {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    headerView.setData(response.getData());
                    // Cleared before refilling even when no courses came back, so an empty refresh
                    // leaves no old rows behind.
                    courseAdapter.clear();
                    if(response.getData().getCourses()!=null&&response.getData().getCourses().size()>0){
                        courseAdapter.addAll(response.getData().getCourses());
                    }

                } else {
                    // A response without data replaces the initial empty text set in initView with
                    // a different message.
                    mEmptyView.setText("无课程");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    headerView.setData(null);
                }

            }
        });

    }


}
