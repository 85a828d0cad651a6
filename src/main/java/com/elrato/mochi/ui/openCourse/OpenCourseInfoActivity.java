/*
 * Course detail screen: it reads a course id from the launching intent and fetches course info
 * with a RoboSpice request. The response fills a RecyclerView adapter with tutor, course, lessons,
 * comments and a footer image. The same request runs on create, on pull-to-refresh, and when the
 * enroll screen returns RESULT_OK for request code 1. The lessons' enrolled flags decide the
 * enroll button's label and visibility and whether the go-to-lessons button shows. Video playback
 * is released on pause, and the media player manager is destroyed with the activity.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseInfoAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.DialogUtils;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.ScreenUtil;

public class OpenCourseInfoActivity extends BaseFragmentActivity {
    /**
     * Stays 0 when the intent carries no "id" extra. It is sent as a string in the request and in
     * click events.
     */
    private int courseId;
    private boolean hasPay;

    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;

    private RecyclerView mRecyclerView;


    /**
     * Built on the first request() from the courseId at that moment, then reused for every later
     * refresh.
     */
    private OpenCourseInfoRequest mRequest;
    private OpenCourseInfoAdapter mAdapter;

    private Button goBtn, enrollBtn;
    private View bottomView;
    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info);
        setTitle("课程详情");
        // Runs before courseId is read. That works because the click listeners read the field only
        // when clicked.
        initView();
        if (getIntent() != null) {
            courseId = getIntent().getIntExtra("id", 0);
        }

        mProgressDialog = new MyProgressDialog(this);
        // Shown before the request starts. Both the success and failure callbacks dismiss it.
        mProgressDialog.show();
        request();
    }

    private void initView() {
        bottomView = findViewById(R.id.view_botttom);
        goBtn = findViewById(R.id.btn_go);
        enrollBtn = findViewById(R.id.btn_enroll);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Load-more starts off and is re-marked as finished after every response, so only
        // pull-to-refresh does anything.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request();
                Stat.event(OpenCourseInfoActivity.this, "公开课详情", "下拉刷新", "id=" + courseId);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mEmptyView.setText("查无课程信息");


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new OpenCourseInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setUtmSource(getUtmSource());
        mAdapter.setOnScrollListener(new OpenCourseInfoAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int pos) {
                // -1 means there is no target. scrollToPositionWithOffset(pos, 0) pins the item to
                // the top, whereas scrollToPosition alone only brings it into view.
                if (pos != -1) {
                    mRecyclerView.scrollToPosition(pos);
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(pos, 0);
                }
            }
        });

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createOpenCourseLessonsChoose(OpenCourseInfoActivity.this,
                        courseId + "", 0, getUtmSource()));
                Stat.event(OpenCourseInfoActivity.this, "公开课详情", "去听课", "id=" + courseId);

            }
        });

        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success handler can store a null course, so getCourse() may return null
                // before a course loads. Any exception is swallowed, so the click then does
                // nothing.
                try {
                    // Request code 1 is the value onActivityResult checks before reloading.
                    startActivityForResult(IntentFactory.createOpenCourseChoose(OpenCourseInfoActivity.this,
                            courseId + "", mAdapter.getCourse().getClass_id(),
                            mAdapter.getCourse().getName(), getUtmSource()), 1);
                    // Logs the button's current label, which records which of the three enroll
                    // states the user saw.
                    Stat.event(OpenCourseInfoActivity.this, "公开课详情", enrollBtn.getText().toString(),
                            "id=" + courseId);
                } catch (Exception e) {

                }

            }
        });
    }


    private void request() {
        if (mRequest == null) {
            mRequest = new OpenCourseInfoRequest(courseId + "");
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Stops both indicators, then marks load-more as finished again so it stays
                // disabled.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                // Swaps the list for the empty view with a network message. Success later toggles
                // visibility only, so this text stays if a later load finds no course.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setText("网络不给力");

            }

            @Override
            public void onRequestSuccess(OpenCourseInfoRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                // Counts as data only when the response exists, reports success and carries a data
                // object.
                boolean hasData = response != null && response.isSuccess() && response.getData() != null;

                // Resets to showing the list. The empty view comes back below only when the course
                // is null.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (hasData) {
                    hasPay = response.getData().isHas_pay();
                    mAdapter.setHasPay(response.getData().isHas_pay());
                    mAdapter.setTutor(response.getData().getTutor());
                    mAdapter.setCourse(response.getData().getCourse());
                    // Cleared before addAll so each load replaces the lessons and comments instead
                    // of adding to them.
                    mAdapter.getLessons().clear();
                    mAdapter.getComments().clear();
                    mAdapter.setFooterImage(response.getData().getFooterImage());

                    if (response.getData().getCourse() == null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        setTitle(response.getData().getCourse().getName());
                    }
                    if (response.getData().getLessons() != null  && response.getData().getLessons().size() > 0) {
                        mAdapter.getLessons().addAll(response.getData().getLessons());
                    }
                    if (response.getData().getComments() != null  && response.getData().getComments().size() > 0) {
                        mAdapter.getComments().addAll(response.getData().getComments());
                    }
                    // Counts enrolled lessons. With 3 lessons and 3 enrolled, the enroll button is
                    // hidden and the go button widened to screen width. With 1 of 3, the label
                    // becomes "enroll remaining". With 0 of 3, it becomes "enroll now". An empty
                    // lesson list gives 0 == 0, which also takes the all-enrolled branch, while a
                    // null list falls through to "enroll now".
                    boolean hasSelect = false;
                    int count = 0;
                    if (response.getData().getLessons() != null  && response.getData().getLessons().size() > 0) {
                        for (OpenCourseLessonInfo info : response.getData().getLessons()) {
                            if (info.is_enrolled()) {
                                count++;
                                hasSelect = true;
                            }
                        }
                    }
                    if (response.getData().getLessons() != null && count == response.getData().getLessons().size()) {
                        enrollBtn.setEnabled(false);
                        enrollBtn.setVisibility(View.GONE);
                        // Widens goBtn to the full screen width so it fills the space the hidden
                        // enroll button leaves.
                        ViewGroup.LayoutParams params = goBtn.getLayoutParams();
                        params.width = ScreenUtil.getScreenWidth(OpenCourseInfoActivity.this);
                        goBtn.setLayoutParams(params);
                        enrollBtn.setText("您已报名全部课程");
                    } else if (count > 0) {
                        enrollBtn.setEnabled(true);
                        enrollBtn.setVisibility(View.VISIBLE);
                        enrollBtn.setText("报名剩余课程");
                    } else {
                        enrollBtn.setEnabled(true);
                        enrollBtn.setVisibility(View.VISIBLE);
                        enrollBtn.setText("立即报名");
                    }
                    // The go-to-lessons button shows only when at least one lesson is enrolled.
                    if (hasSelect) {
                        goBtn.setVisibility(View.VISIBLE);
                    } else {
                        goBtn.setVisibility(View.GONE);
                    }


                        // Runs on every successful load, including refreshes and the reload after
                        // enrolling, so the contact dialog reappears each time the message is
                        // non-empty.
                        if(!TextUtils.isEmpty(response.getData().getCourse_start_message())){
                            DialogUtils.showContact(OpenCourseInfoActivity.this,response.getData().getContact_qrcode(),response.getData().getCourse_start_message());
                        }

                } else {
                    // Prefers the server's message and falls back to a generic load-failed toast.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }


                // Runs in both branches. On the failure branch the adapter's lists are unchanged.
                mAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Takes effect in a request only if set before the first request() builds mRequest.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public void onBackPressed() {
        // When the video player handles back itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video as soon as the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful return from the enroll screen launched with request code
        // 1, so enroll states and buttons refresh.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // A fresh dialog each time; the previous one was already dismissed by the last
            // response.
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
            request();
        }
    }
}
